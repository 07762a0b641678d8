/*
 * Background loop started by CropAnimationListener when its animation begins; it keeps advancing
 * the crop progress bar while that animation runs.
 */
package com.selnoren.scanner.carddeal;

import android.view.animation.Animation;

class AnimationWatcherThread extends Thread {
	final CropAnimationListener owner;

	private final Animation animation;

	AnimationWatcherThread(CropAnimationListener owner, Animation animation) {
		this.owner = owner;
		this.animation = animation;
	}

	@Override
	public void run() {
		try {
			// Adds 12 every 90 ms, about 133 units per second, until the animation reports it has
			// ended; an interrupt simply stops the loop.
			while (!animation.hasEnded()) {
				owner.activity.progressBar.incrementProgressBy(12);
				Thread.sleep(90);
			}

		} catch (InterruptedException e) {
			return;
		}
	}
}
