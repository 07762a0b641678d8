/*
 * Reacts to the end of a zoom on ContactEditAnimation using its zoomed and expanded flags. When
 * both are set, it slides editView out and ZoomOutAnimationListener finishes that step. On a first
 * zoom it enables the animation listener and marks the view zoomed.
 */
package com.selnoren.scanner.cardcase;

import android.view.animation.Animation;

import com.selnoren.scanner.util.ZoomingImageView;

class ZoomAnimationCallback implements ZoomingImageView.ZoomAnimationListener {

	final ContactEditAnimation that;

	ZoomAnimationCallback(ContactEditAnimation a) {
		that = a;
	}

	@Override
	public void onZoomAnimationFinished(ZoomingImageView zoomingImageView) {
		if (that.zoomed && that.expanded) {
			// Zoom out animation
			final Animation slideOutAnimation = that
					.createSlideAnimation(0, 1, 500);
			slideOutAnimation
					.setAnimationListener(new ZoomOutAnimationListener(this));
			that.editView.startAnimation(slideOutAnimation);
		} else {
			// When the view is zoomed but not expanded, nothing changes.
			if (!that.zoomed) {
				if (that.animationListener != null) {
					that.animationListener.enable();
				}
				that.zoomed = true;
			}
		}
	}

	@Override
	public void onZoomAnimationStarted(ZoomingImageView zoomingImageView) {
	}
}
