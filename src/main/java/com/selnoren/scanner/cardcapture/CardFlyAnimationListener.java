/*
 * Once the card fly-in animation ends, this waits 80 ms and then runs DealCardStarter, which moves
 * from the preview activity to the card deal screen.
 */
package com.selnoren.scanner.cardcapture;

import android.os.Handler;
import android.view.animation.Animation;

class CardFlyAnimationListener implements Animation.AnimationListener {
	final PreviewActivity owner;

	CardFlyAnimationListener(PreviewActivity previewactivity) {
		owner = previewactivity;
	}

	public void onAnimationEnd(Animation animation) {
		Handler handler = new Handler();
		DealCardStarter dealcardstarter = new DealCardStarter(this);
		handler.postDelayed(dealcardstarter, 80L);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
