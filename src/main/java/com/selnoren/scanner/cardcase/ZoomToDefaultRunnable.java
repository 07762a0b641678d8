/*
 * Zooms the image to ContactEditAnimation's default rectangle, the same call made when the
 * slide-in ends.
 */
package com.selnoren.scanner.cardcase;

class ZoomToDefaultRunnable implements Runnable {

	final ContactEditAnimation that;

	ZoomToDefaultRunnable(ContactEditAnimation a) {
		that = a;
	}

	@Override
	public void run() {
		that.zoomImage.zoomToRect(that.getDefaultRectF(), 0, 0.3f);
	}
}
