/*
 * Shows a card picture scaled to fit the view and lets the user zoom and pan it. Three matrices
 * work together: baseMatrix rotates and fits the bitmap, suppMatrix holds the user's zoom and pan
 * on top of it, and drawMatrix is their product, which the ImageView draws with. Pinches go
 * through a ScaleGestureDetector, and double taps, drags and long presses through a
 * GestureDetector. After each change checkBounds clamps the image to the view, and the scale or
 * position is reported to the GestureImageListener. A new bitmap, a size change or a rotation
 * rebuilds baseMatrix and drops the zoom.
 */
package com.selnoren.scanner.cardcase.gestureImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.pager.CardData;

/**
 * Shows one side of a card, fitted to the view; pinch or double tap zooms, a drag pans the zoomed image,
 * setPageIndex turns it by the given degrees.
 */
public class GestureImageView extends ImageView {
	/**
	 * Upper limit of the zoom in suppMatrix, relative to the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	private CardData data;
	private Bitmap bitmap;
	/**
	 * Accumulated turn in degrees, applied in baseMatrix about the bitmap's centre.
	 */
	private int rotation;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading matrix values, so getScale allocates nothing.
	 */
	private final float[] values = new float[9];
	private GestureImageListener listener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void setData(CardData data) {
		this.data = data;
	}

	public CardData getData() {
		return data;
	}

	public void setGestureImageViewListener(GestureImageListener listener) {
		this.listener = listener;
	}

	public void showFront() {
		showFile(data.getFrontPicture());
	}

	public void showBack() {
		showFile(data.getBackPicture());
	}

	public void showDefault() {
		setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.depressed));
	}

	/** Turns the shown image by degrees (clockwise). */
	public void setPageIndex(int degrees) {
		// The sum is wrapped at 360, so 270 + 180 becomes 90; a negative sum stays negative, which
		// postRotate accepts.
		rotation = (rotation + degrees) % 360;
		updateBaseMatrix();
	}

	public void recycle() {
		// The drawable is cleared before recycling so the ImageView never draws a recycled bitmap.
		setImageDrawable(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// The scale is read from suppMatrix alone, so 1 means fitted to the view whatever the
		// rotation.
		return values[Matrix.MSCALE_X];
	}

	private void showFile(String path) {
		Bitmap bmp = null;
		if (path != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Halves the image until both sides are at most 1600 px; a 4000x3000 picture goes 1,
			// 2, 4 and decodes at 1000x750.
			while (opts.outWidth / sample > 1600 || opts.outHeight / sample > 1600) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			bmp = BitmapFactory.decodeFile(path, opts);
		}
		// A null path or a failed decode shows the default picture instead.
		if (bmp == null) {
			showDefault();
		} else {
			setBitmap(bmp);
		}
	}

	private void setBitmap(Bitmap bmp) {
		recycle();
		bitmap = bmp;
		// A new picture always starts unturned.
		rotation = 0;
		super.setImageBitmap(bmp);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view's size, so it is recomputed whenever that size changes.
		updateBaseMatrix();
	}

	/** Rotates the bitmap about its centre and fits the result into the view; the user's zoom starts over. */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		suppMatrix.reset();
		// Before layout the width is 0, so the matrices stay at identity until onSizeChanged.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			baseMatrix.postRotate(rotation, bounds.centerX(), bounds.centerY());
			// Maps the rotated bitmap to its bounding box; a 400x200 bitmap turned 90 degrees
			// gives a 200x400 box.
			baseMatrix.mapRect(bounds);
			Matrix fit = new Matrix();
			// CENTER scales the box uniformly to fit inside the view and centres it.
			fit.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			baseMatrix.postConcat(fit);
		}
		applyMatrix();
		if (listener != null) {
			// Tells the listener the zoom is back to fitted.
			listener.onScale(1f);
		}
	}

	/**
	 * Uses drawMatrix as last computed, and requires a bitmap.
	 */
	private RectF getDisplayRect() {
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the image centred where it is smaller than the view and its edges on the view's edges where larger. */
	private void checkBounds() {
		// drawMatrix is rebuilt first because suppMatrix has just changed.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			// A 300 px wide image at left 20 in a 400 px view gets dx = 50 - 20 = 30, which
			// centres it.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// The target is clamped to [1, 4]; at scale 3 with factor 2 it becomes 4, so suppMatrix
		// scales by 4/3 about the focus.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		// Nothing happens without a bitmap or at a limit, so the listener is not told of an
		// unchanged scale.
		if (bitmap == null || target == scale) {
			return;
		}
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		checkBounds();
		applyMatrix();
		if (listener != null) {
			listener.onScale(target);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			listener.onTouch(event.getX(), event.getY());
		}
		// Both detectors see every event, so a pinch and a double tap can each be recognised.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// while zoomed the drag pans the image instead of paging
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Every event is consumed, so this view always receives the rest of the gesture.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// When zoomed, the factor 1/scale brings the target back to exactly 1; at scale 3 that
			// factor is 1/3.
			if (getScale() > 1f) {
				zoomBy(1f / getScale(), e.getX(), e.getY());
			} else {
				zoomBy(2f, e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Dragging pans only while zoomed and not pinching; otherwise it returns false.
			if (bitmap == null || getScale() <= 1f || scaleDetector.isInProgress()) {
				return false;
			}
			// The detector reports distance as previous minus current, hence the negation.
			suppMatrix.postTranslate(-distanceX, -distanceY);
			checkBounds();
			applyMatrix();
			if (listener != null) {
				RectF rect = getDisplayRect();
				// Reports the image's top-left corner in view coordinates after clamping.
				listener.onPosition(rect.left, rect.top);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Hands the long press to the view's own long-click handling.
			performLongClick();
		}
	}
}
