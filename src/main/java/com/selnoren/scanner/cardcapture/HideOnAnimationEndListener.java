/*
 * Makes a view invisible when its animation finishes; visibility 4 is View.INVISIBLE, so the view
 * keeps its space in the layout.
 */
package com.selnoren.scanner.cardcapture;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
	final PreviewActivity activity;
	private final View view;

	HideOnAnimationEndListener(PreviewActivity previewActivity, View view) {
		activity = previewActivity;
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisibility(4);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
