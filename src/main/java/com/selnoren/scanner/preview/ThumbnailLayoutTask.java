package com.selnoren.scanner.preview;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Scales the button height to its width, keeping the first bitmap's aspect ratio.
 */
class ThumbnailLayoutTask implements Runnable {


	final ThumbnailBar owner;
	final List bitmaps;
	final android.widget.LinearLayout.LayoutParams params;

	ThumbnailLayoutTask(ThumbnailBar bar, List list, android.widget.LinearLayout.LayoutParams layoutparams) {
		super();
		owner = bar;
		bitmaps = list;
		params = layoutparams;
	}

	public void run() {
		int imageViewWidth = owner.thumbnailButton.getWidth();
		int thumbnailWidth = ((Bitmap)bitmaps.get(0)).getWidth();
		// For example, a 200 px button and a 100x150 bitmap give 300 px. The first bitmap's width
		// must be non-zero.
		int thumbnailHeight = (imageViewWidth * ((Bitmap)bitmaps.get(0)).getHeight()) / thumbnailWidth;

		// Only the first height computed is kept, and it is shared through the static field.
		if(owner.thumbnailHeight==0){
			owner.thumbnailHeight = thumbnailHeight;
		}

		// Stays unset while the height is zero, as with a button not yet laid out.
		if(owner.thumbnailHeight!=0){
			params.height = owner.thumbnailHeight;
			owner.thumbnailButton.setLayoutParams(params);
		}


	}
}
