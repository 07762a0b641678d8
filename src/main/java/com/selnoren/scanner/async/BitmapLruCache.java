/*
 * LRU bitmap cache whose capacity is counted in bytes, each entry weighing its bitmap's byte
 * count.
 */
package com.selnoren.scanner.async;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap>
{

	BitmapLruCache(int maxByteSize)
	{
		super(maxByteSize);
	}

	protected int byteSizeOf(String key, Bitmap bitmap)
	{
		// Fallback weight of 256 KiB, used when getByteCount is missing at runtime.
		int byteCount = 256 * 1024;
		try
		{
			byteCount = bitmap.getByteCount();
		}
		catch (NoSuchMethodError e)
		{
		}
		return byteCount;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap)
	{
		return byteSizeOf(key, bitmap);
	}
}
