/*
 * Computes enhanced pixels from the current bitmap and corners in the background, then waits on
 * the crop animation's latch before handing them to the activity.
 */
package com.selnoren.scanner.carddeal;

import com.selnoren.scanner.util.L;

import java.util.concurrent.CountDownLatch;

class EnhanceThread extends Thread {
	final CardDealActivity activity;

	private final CountDownLatch latch;

	EnhanceThread(CardDealActivity activity, CountDownLatch latch) {
		this.activity = activity;
		this.latch = latch;
	}

	@Override
	public void run() {
		int[] pixels = CardImageProcessor.enhance(activity.bitmap, activity.srcCorners);
		try {
			// An interrupt while waiting drops the pixels, and activity.enhance is not called.
			latch.await();
			activity.enhance(pixels);
		} catch (InterruptedException e) {
			L.e("CardDealActivity", "enhance Thread: " + e.getLocalizedMessage());
		}
	}
}
