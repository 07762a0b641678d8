/*
 * Decodes an image file off the main thread at reduced resolution and hands the bitmap, or null,
 * to a listener together with a caller tag. Params are the path, the tag and an optional third
 * value that evicts any cached copy first. Decoded bitmaps are kept in one static 4 MiB cache
 * keyed by path and shared by every instance.
 */
package com.selnoren.scanner.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;

import java.io.File;
import java.io.IOException;

public class ImageSaver extends FifoAsyncTask<Object, Object, Object>
{

	// divisor applied to the image height to pick the sample size
	private int sampleDivisor = 60;

	private ImageLoadListener listener;

	private static LruCache<String, Bitmap> imageCache = new BitmapLruCache(
			4 * 1024 * 1024);

	private String imagePath;
	private Object tag;

	public ImageSaver(ImageLoadListener listener)
	{
		this.listener = listener;
	}

	private Bitmap decodeSampled(String imagePath) throws IOException
	{
		Bitmap bm = null;
		if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists())
			return bm;
		bm = imageCache.get(imagePath);
		if (bm != null)
			return bm;
		if (!Env.isSdCardAvailable())
			return bm;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Calculate inSampleSize
		float photoW = options.outWidth;
		float photoH = options.outHeight;
		if (photoW == 0 || photoH == 0)
		{
			return bm;
		}
		// Determine how much to scale down the image from its height
		int sampleSize = (int) (photoH / sampleDivisor);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		L.d("img load scale : ", sampleSize, " : ", imagePath);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(imagePath, options);
		try
		{
			// LruCache rejects a null value, so a failed decode also ends as null here.
			imageCache.put(imagePath, bm);
		}
		catch (Exception e)
		{
			bm = null;
		}
		return bm;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return decodeInBackground(params);
	}

	protected void notifyLoaded(Bitmap bitmap)
	{
		super.onPostExecute(bitmap);
		// tag was stored by decodeInBackground on the worker thread.
		listener.onBitmapReady(tag, bitmap);
	}

	@Override
	protected void onPostExecute(Object bitmap)
	{

		notifyLoaded((Bitmap) bitmap);
	}

	protected Bitmap decodeInBackground(Object... params)
	{
		imagePath = (String) params[0];
		tag = params[1];
		// Any third param forces a fresh decode.
		if (params.length > 2 && imageCache.get(imagePath) != null)
			imageCache.remove(imagePath);
		Bitmap bm = null;
		try
		{
			bm = decodeSampled(imagePath);
		}
		catch (IOException e)
		{
			L.e("ImageLoaderTask", imagePath + e.toString());
		}
		return bm;
	}

}
