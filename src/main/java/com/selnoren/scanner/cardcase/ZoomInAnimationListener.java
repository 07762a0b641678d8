/*
 * Drives the slide-in of editView: at the start it shows the view and fits the image, and at the
 * end it zooms to the default rectangle.
 */
package com.selnoren.scanner.cardcase;

import android.view.View;
import android.view.animation.Animation;

class ZoomInAnimationListener implements Animation.AnimationListener {

	final ContactEditAnimation that;

	ZoomInAnimationListener(ContactEditAnimation a) {
		that = a;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		that.zoomImage.zoomToRect(that.getDefaultRectF(), 0, 0.3f);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		that.editView.setVisibility(View.VISIBLE);
		that.zoomImage.zoomToFit();
	}
}
