/*
 * Draws its drawable through one private matrix, which zoomToRect animates toward a target scale
 * and centre. zoomToRect computes the target and reports the start to the animation listener. It
 * then posts a ZoomStep that interpolates all nine matrix values in a straight line every 16 ms
 * until the duration has passed, and then reports the finish. getVisibleRect and
 * getScaledContentWidth read the same matrix back. Layout changes are forwarded to the layout
 * listener with the view's new size.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image through a matrix and zooms, animated, to a rectangle of the
 * image (image pixels) or to fit the view.
 */
public class ZoomingImageView extends ImageView {

	public interface LayoutListener {
		void onLayoutFinished(ZoomingImageView view, int width, int height);
	}

	public interface ZoomAnimationListener {
		void onZoomAnimationStarted(ZoomingImageView view);

		void onZoomAnimationFinished(ZoomingImageView view);
	}

	private final Matrix matrix = new Matrix();
	/**
	 * No cap by default; zoomToRect never scales beyond this value.
	 */
	private float maxZoom = Float.MAX_VALUE;
	private LayoutListener layoutListener;
	private ZoomAnimationListener animationListener;

	public ZoomingImageView(Context context) {
		super(context);
		// MATRIX scale type is required for setImageMatrix in ZoomStep to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setLayoutListener(LayoutListener listener) {
		this.layoutListener = listener;
	}

	public void setAnimationListener(ZoomAnimationListener listener) {
		this.animationListener = listener;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reported only when the bounds changed, with the new width and height.
		if (changed && layoutListener != null) {
			layoutListener.onLayoutFinished(this, right - left, bottom - top);
		}
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reads only the x scale. zoomToRect sets equal x and y scales, and interpolating between
		// such matrices keeps them equal.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Width of the image as it is drawn now.
	 */
	public float getScaledContentWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth() * currentScale();
	}

	/**
	 * The part of the image (image pixels) that the view shows now.
	 */
	public RectF getVisibleRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		// Maps the view bounds into image pixels. For example, scale 2 with translation (-100,
		// -50) on a 400x300 view gives (50,25)-(250,175).
		inverse.mapRect(rect);
		// intersect clips the rect to the image bounds; when they do not overlap it returns false
		// and the rect is emptied.
		if (d != null && !rect.intersect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight())) {
			rect.setEmpty();
		}
		return rect;
	}

	public void zoomToFit() {
		zoomToFit(false, 0, 0);
	}

	public void zoomToFit(boolean animate, float padding, float duration) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		zoomToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), padding, animate ? duration : 0);
	}

	/**
	 * Scales and centres the image so that rect (image pixels, plus padding view pixels on each
	 * side) fills the view, over duration seconds.
	 */
	public void zoomToRect(RectF rect, float padding, float duration) {
		// A width of 0 means the view has not been laid out yet, so there is nothing to fit into.
		if (rect == null || rect.width() <= 0 || rect.height() <= 0 || getWidth() == 0) {
			return;
		}
		// Takes the smaller fitting ratio, so the whole rect fits. A 1000x500 rect in a 500x500
		// view with padding 0 gives min(0.5, 1.0) = 0.5.
		float scale = Math.min((getWidth() - 2 * padding) / rect.width(), (getHeight() - 2 * padding) / rect.height());
		scale = Math.min(scale, maxZoom);
		Matrix target = new Matrix();
		target.setScale(scale, scale);
		// Moves the rect's centre onto the view's centre. With centre (500, 250) at scale 0.5 in a
		// 500x500 view, the translation is (0, 125).
		target.postTranslate(getWidth() / 2f - rect.centerX() * scale, getHeight() / 2f - rect.centerY() * scale);
		if (animationListener != null) {
			animationListener.onZoomAnimationStarted(this);
		}
		float[] from = new float[9];
		float[] to = new float[9];
		matrix.getValues(from);
		target.getValues(to);
		// Posted to the UI thread; a duration of 0 makes the first step land directly on the
		// target.
		post(new ZoomStep(from, to, SystemClock.uptimeMillis(), (long) (duration * 1000)));
	}

	private class ZoomStep implements Runnable {
		private final float[] from;
		private final float[] to;
		private final long start;
		private final long length;

		ZoomStep(float[] from, float[] to, long start, long length) {
			this.from = from;
			this.to = to;
			this.start = start;
			this.length = length;
		}

		@Override
		public void run() {
			// Progress runs linearly from 0 to 1 by elapsed uptime; a length of 0 or below
			// finishes at once.
			float t = length <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) length);
			float[] values = new float[9];
			for (int i = 0; i < 9; i++) {
				values[i] = from[i] + (to[i] - from[i]) * t;
			}
			matrix.setValues(values);
			setImageMatrix(matrix);
			invalidate();
			if (t < 1f) {
				// Reposts the same runnable about one frame later until t reaches 1.
				postDelayed(this, 16);
			} else if (animationListener != null) {
				animationListener.onZoomAnimationFinished(ZoomingImageView.this);
			}
		}
	}
}
