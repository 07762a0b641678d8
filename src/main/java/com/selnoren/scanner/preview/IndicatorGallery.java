package com.selnoren.scanner.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

/**
 * Gallery that draws one dot per item over its bottom edge, using a separate bitmap for the
 * selected item.
 */
public class IndicatorGallery extends Gallery {

	/**
	 * Used as both width and height of every item view.
	 */
	int itemWidth = LayoutParams.WRAP_CONTENT;

	public IndicatorGallery(Context context) {
		super(context,null);

		setAdapter(new IndicatorAdapter(this));
	}

	public IndicatorGallery(Context context, int itemWidth) {
		super(context,null);

		this.itemWidth = itemWidth;

		setAdapter(new IndicatorAdapter(this));
	}

	private int getDotHeight(){
		return normalDot.getHeight();
	}

	private void drawDots(Canvas canvas){
		int count = getAdapter().getCount();
		// No dots are drawn until setDotBitmaps has been called.
		if(count>0 && normalDot!=null && selectedDot!=null){
			int dotWidth = normalDot.getWidth();
			int dotHeight = getDotHeight();
			int selected = getSelectedItemPosition();
			int bottomGap = 10;
			int spacing = 10;
			// Centres the row of dots. For example, width 480, dot 20, count 3 and spacing 10 give
			// x = (480-60-20)/2 = 200.
			int x = (getWidth() - dotWidth * count - spacing * (count - 1)) / 2;
			int y = getHeight() - dotHeight - bottomGap;

			for(int index = 0; index < count; index++){
				if(index!=selected){
					canvas.drawBitmap(normalDot, x, y, null); 
				}else{
					canvas.drawBitmap(selectedDot, x, y, null);
				}
				x = x + dotWidth + spacing;
			}
		}


	}

	private boolean isSwipeRight(MotionEvent start, MotionEvent end){
		boolean flag = false;
		if(end.getX() > start.getX())
			flag = true;
		return flag;
	}

	public void setItemBitmap(Bitmap bitmap, int index){
		IndicatorAdapter adapter = (IndicatorAdapter)getAdapter();
		// index must already exist, because set does not grow the list.
		adapter.getItems().set(index, bitmap);
		adapter.notifyDataSetChanged();
	}

	public void setDotBitmaps(Bitmap normalDot,Bitmap selectedDot){
		this.normalDot=normalDot;
		this.selectedDot=selectedDot;
		// Both bitmaps must be non-null. Marking them high density makes drawBitmap scale them on
		// canvases of another density.
		this.normalDot.setDensity(DisplayMetrics.DENSITY_HIGH);
		this.selectedDot.setDensity(DisplayMetrics.DENSITY_HIGH);
	}

	public void setItems(List items){

		((IndicatorAdapter)getAdapter()).setItems(items);
	}

	private Bitmap normalDot,selectedDot;
	public void draw(Canvas canvas)
	{
		// The dots are drawn after the items so they sit on top.
		super.draw(canvas);
		drawDots(canvas);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT, so a fling in either direction
		// becomes a one-item step.
		onKeyDown(isSwipeRight(e1, e2) ? 21 : 22, null);
		return true;
	}

}
