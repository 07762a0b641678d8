/*
 * Completes the slide-out started by ZoomAnimationCallback. It hides editView, re-enables the
 * animation listener and clears zoomed, so the next zoom end counts as a fresh zoom-in.
 */
package com.selnoren.scanner.cardcase;

import android.view.View;
import android.view.animation.Animation;

class ZoomOutAnimationListener implements Animation.AnimationListener {

	final ZoomAnimationCallback parent;

	ZoomOutAnimationListener(ZoomAnimationCallback a) {
		parent = a;
	}

	@Override
	public void onAnimationEnd(Animation amt) {
		parent.that.editView.setVisibility(View.INVISIBLE);
		if (parent.that.animationListener != null) {
			parent.that.animationListener.enable();
		}
		parent.that.zoomed = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
