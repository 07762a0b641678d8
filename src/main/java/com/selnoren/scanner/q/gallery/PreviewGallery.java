/*
 * A Gallery of preview bitmaps that draws a row of indicator dots over its content, with the
 * selected item marked by a second bitmap. The items come from a PreviewAdapter, and the adapter
 * reads itemSize from here. A fling moves the selection by exactly one item.
 */
package com.selnoren.scanner.q.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class PreviewGallery extends Gallery {

	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;
	int itemSize;

	public PreviewGallery(Context context) {
		super(context, null);
		setAdapter(new PreviewAdapter(this));
		// Setting itemSize after setAdapter works because the adapter reads it only when it
		// creates views.
		itemSize = LayoutParams.WRAP_CONTENT;
	}


	public PreviewGallery(Context context, int itemSize) {
		super(context, null);
		this.itemSize = itemSize;
		setAdapter(new PreviewAdapter(this));
	}


	/**
	 * @return The height of the indicators bitmap
	 */
	private int getBitmapHeight() {
		// Only called after drawIndicators has checked that normalBitmap is not null.
		return normalBitmap.getHeight();
	}

	private void drawIndicators(Canvas canvas) {
		int itemsCount = getAdapter().getCount();

		if (itemsCount > 0 && normalBitmap != null && selectedBitmap != null) {
			int divWidth = 10;
			int bitmapWidth = normalBitmap.getWidth();
			int bitmapHeight = getBitmapHeight();

			int currentIndex = getSelectedItemPosition();

			// Starting x that centres the row. For example, width 300, 5 dots of width 10 and gaps
			// of 10 give (300 - 50 - 40) / 2 = 105.
			int cellWidth = (getWidth() - bitmapWidth * itemsCount
					- (itemsCount - 1) * divWidth) / 2;
			// Places the dots so their bottom edge is 10 pixels above the bottom of the view.
			int cellHeight = getHeight() - bitmapHeight - 10;

			for (int i = 0; i < itemsCount; i++) {
				if (i != currentIndex) {
					canvas.drawBitmap(normalBitmap, cellWidth, cellHeight, null);
				} else {
					canvas.drawBitmap(
							selectedBitmap,
							cellWidth,
							cellHeight, null);
				}

				cellWidth += bitmapWidth + divWidth;
			}
		}
	}

	private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() > e1.getX()) {
			return true;
		}
		return false;
	}

	// ========================================================== Methods

	public void setBitmap(Bitmap bm, int position) {
		// Replaces one item in the adapter's list; an invalid position is printed and ignored.
		try {
			PreviewAdapter adapter = ((PreviewAdapter) getAdapter());
			List items = adapter.getItems();
			items.set(position, bm);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBitmaps(Bitmap normal, Bitmap selected) {
		// If either bitmap is null, both indicator bitmaps are left unchanged.
		if (normal == null || selected == null) {
			return;
		}
		normalBitmap = normal;
		selectedBitmap = selected;

		// Both bitmaps get a density of 240, so drawing scales them to the canvas density.
		normalBitmap.setDensity(240);
		selectedBitmap.setDensity(240);
	}

	public void setItems(List items) {
		((PreviewAdapter) getAdapter()).setItems(items);
	}

	// ========================================================== Overriding
	// Methods
	@Override
	public void draw(Canvas canvas) {
		// Indicators are drawn after the items, so they appear on top.
		super.draw(canvas);
		drawIndicators(canvas);
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A fling to the right counts as a press on D-pad left, which selects the previous item;
		// the speed of the fling is ignored.
		int kc = isMovingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;

		onKeyDown(kc, null);

		return true;
	}
}
