/*
 * Runnable that copies enhanced pixels into the activity's bitmap, fills the progress bar and
 * requests a redraw.
 */
package com.selnoren.scanner.carddeal;

class PixelApplier implements Runnable {
	final CardDealActivity activity;

	private final int[] pixels;

	PixelApplier(CardDealActivity activity, int[] pixels) {
		this.activity = activity;
		this.pixels = pixels;
	}

	@Override
	public void run() {

		if (activity.bitmap == null || activity.bitmap.isRecycled() || pixels == null) {
			return;
		}

		// Caps the rows written so setPixels never reads past the array. Example: width 100,
		// height 50 and 4000 pixels give 40 rows.
		int adjustedHeight = Math.min(activity.bitmap.getHeight(), pixels.length / activity.bitmap.getWidth());
		activity.progressBar.incrementProgressBy(100);
		activity.bitmap.setPixels(pixels, 0, activity.bitmap.getWidth(), 0, 0, activity.bitmap.getWidth(), adjustedHeight);

		activity.clearImage.postInvalidate();
	}
}
