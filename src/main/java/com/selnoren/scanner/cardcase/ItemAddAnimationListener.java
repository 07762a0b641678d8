package com.selnoren.scanner.cardcase;

import android.view.animation.Animation;

/**
 * The slide-in of an added row: the row is already in its layout and focused, so nothing is left
 * to do when it ends.
 */
class ItemAddAnimationListener implements Animation.AnimationListener {

	ItemAddAnimationListener(ContactEditActivity a) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
