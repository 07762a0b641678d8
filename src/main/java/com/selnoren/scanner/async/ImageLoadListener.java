/*
 * Callback that receives a decoded bitmap, or null, with the caller's tag.
 */
package com.selnoren.scanner.async;

import android.graphics.Bitmap;

public interface ImageLoadListener
{

	void onBitmapReady(Object photoTag, Bitmap bitmap);
}
