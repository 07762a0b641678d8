/*
 * A plain holder that pairs a code and a text with the preview activity.
 */
package com.selnoren.scanner.cardcapture;

class PreviewInfo {
	PreviewInfo(PreviewActivity previewactivity) {
		owner = previewactivity;
	}

	public int code;
	final PreviewActivity owner;
	public String text;
}
