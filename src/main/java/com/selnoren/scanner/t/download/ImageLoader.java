/*
 * Starts one BitmapLoadTask thread per request, and a null path starts nothing.
 */
package com.selnoren.scanner.t.download;

import android.os.Handler;

public class ImageLoader {
	public ImageLoader() {

	}

	public void loadImage(String imagePath, int imageIndex, Handler handler) {
		if (imagePath != null) {
			new Thread(new BitmapLoadTask(this, imagePath, imageIndex, handler))
					.start();
		}
	}

}
