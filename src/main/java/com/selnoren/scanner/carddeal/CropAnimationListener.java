/*
 * Listener for the crop animation. Its start spawns a watcher thread that advances the progress
 * bar. Its end performs the real crop, swaps the activity's bitmap for the cropped one and counts
 * down the latch that EnhanceThread waits on, so enhanced pixels are applied only after the crop
 * is on screen.
 */
package com.selnoren.scanner.carddeal;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.L;

import java.util.concurrent.CountDownLatch;

class CropAnimationListener implements Animation.AnimationListener {

	final CardDealActivity activity;

	private final int cropHeight;

	private final CountDownLatch latch;

	CropAnimationListener(CardDealActivity activity, int cropHeight, CountDownLatch latch) {
		this.activity = activity;
		this.cropHeight = cropHeight;
		this.latch = latch;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Cropping happens only after the animation, so the animated view still shows the full
		// bitmap.
		// A recognition that failed first has released the bitmap (showCapPicFailReason).
		Bitmap newBmp = activity.bitmap == null ? null : ImageTool.cropBitmap(activity.bitmap,
				activity.bitmap.getWidth(), cropHeight, activity.srcCorners);
		activity.animImage.setImageBitmap(null);
		if (newBmp != null) {
			activity.clearImage.setImageBitmap(newBmp);
			L.v("CardDealActivity", "onAnimationEnd reset");
			activity.clearImage.invalidate();
			// The uncropped bitmap stays reachable as the view's tag once activity.bitmap points
			// at the crop.
			activity.animImage.setTag(activity.bitmap);
			activity.bitmap = newBmp;
		}
		L.v("CardDealActivity", "onAnimationEnd");
		activity.progressBar.setProgress(0);
		activity.stepText.setText(R.string.card_deal_step_enhance);
		// The count-down happens at every end, whether or not a crop was made.
		latch.countDown();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		new AnimationWatcherThread(this, animation).start();
	}

}
