/*
 * Static helpers that pass a bitmap's RGB bytes to the RecogEngine singleton. getCorners asks the
 * engine for four corners and keeps them only if isRecognized accepts them. enhance has the engine
 * enhance the image for the given corners and converts the bytes back to int pixels. Each returns
 * null when the bitmap is missing or recycled, or when any step yields nothing.
 */
package com.selnoren.scanner.carddeal;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.selnoren.scanner.engine.RecogEngine;
import com.selnoren.scanner.util.ImageTool;
import com.selnoren.scanner.util.JsonTool;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PreviewResult;

public class CardImageProcessor {
	/**
	 * 对识别到的边角进行处理
	 */
	public static final float[] getCorners(final Bitmap bitmap) {
		float[] fPrePoints = null;
		final String TAG="CardAnimation";
		L.v(TAG, "getCorners");
		if (bitmap != null && !bitmap.isRecycled()) {
			final byte[] pixels = ImageTool.getRGBData(bitmap);
			
			if (pixels != null) {
				final String result = RecogEngine.getInstance().detectCorners(pixels,
						bitmap.getWidth(), bitmap.getHeight());
				L.d(TAG, "result="+result);
				if (!TextUtils.isEmpty(result)) {
					final PreviewResult preResult = JsonTool.parsePreResult(result);
					if (preResult != null) {
						// Corners come out as x,y pairs in point order, the format cropBitmap and
						// enhance take.
						fPrePoints = pointsToArray(preResult.getPrePoints(), bitmap.getWidth(), bitmap.getHeight());
					}
				}
			}
		}
		return fPrePoints;
	}
	/**
	 * 将点转换成数组的形式
	 */
	private static float[] pointsToArray(final PointF[] points, final int width, final int height) {
		if (!isRecognized(points, width, height)) {
			return null;
		}
		final float[] prePoints = new float[8];
		for (int i = 0, j = 0; i < 4; i++) {
			prePoints[j++] = points[i].x;
			prePoints[j++] = points[i].y;
		}
		return prePoints;
	}
	/**
	 * enhance增强算法合成图形
	 */
	public static final int[] enhance(final Bitmap bitmap, final float[] corners) {
		int[] enhanceData = null;
		final String TAG="CardAnimation";
		L.v(TAG, "enhance");
		if (bitmap != null && !bitmap.isRecycled()
				&& corners != null && corners.length == 8) {
			byte[] enhanceDatas = ImageTool.getRGBData(bitmap);
			if (enhanceDatas != null) {
				// The buffer is grown, zero-filled, to at least 0.6 * width * width bytes before
				// the engine writes into it; width 960 gives 552960. The result is read back from
				// that same array.
				final int dstLength =(int) (0.6f*bitmap.getWidth()*bitmap.getWidth());
				L.d(TAG, "dstLength = "+dstLength);
				L.d(TAG, "width = "+bitmap.getWidth());
				L.d(TAG, "height = "+bitmap.getHeight());
				
				if (dstLength > enhanceDatas.length) {
					byte[] bs = new byte[dstLength];
					System.arraycopy(enhanceDatas, 0, bs, 0, enhanceDatas.length);
					enhanceDatas = bs;
				}
				RecogEngine.getInstance().enhanceImage(enhanceDatas,
						bitmap.getWidth(), bitmap.getHeight(), corners);
				
				enhanceData = ImageTool.getPixelsFromRgb(enhanceDatas, bitmap.getWidth());	
			}
		}
		return enhanceData;
	}
	/**
	 * 检查四个角点是否有效
	 */
	private static boolean isRecognized(final PointF[] points, final int width, final int height) {
		final String TAG="CardAnimation";
		// Valid means four non-null points, each within 0 to width and 0 to height inclusive, with
		// no two equal; a null point later in the array also fails.
		if (points != null && points.length == 4) {
			L.v(TAG, "isRecognizedSuc:"+width+","+height);
			for (int i = 0; i < 4; i++) {
				if (points[i] == null
						|| points[i].x < 0 || points[i].x > width
						|| points[i].y < 0 || points[i].y > height) {
					L.v(TAG, "isRecognizedSuc:"+(points[i] == null ? "null" : points[i].x+","+points[i].y)+"@"+i);
					return false;
				}
				for (int j = i+1; j < points.length; j++) {
					if (points[j] == null
							|| points[i].x == points[j].x
							&& points[i].y == points[j].y) {
						L.v(TAG, "isRecognizedSuc:"+i+","+j);
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}
	
}
