/*
 * Turns a ZoomingImageView's layout-finished event into an onDone call on the
 * ContactEditAnimation's zoomListener, if one is set; the reported size is unused.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.util.ZoomingImageView;

class AnimationLayoutListener implements ZoomingImageView.LayoutListener {

	final ContactEditAnimation that;

	AnimationLayoutListener(ContactEditAnimation a) {
		that = a;
	}

	@Override
	public void onLayoutFinished(ZoomingImageView zoomingImageView, int width,
			int height) {
		if (that.zoomListener != null) {
			that.zoomListener.onDone();
		}
	}
}
