/*
 * ViewPager whose page swiping can be switched off: while dragging is disabled it declines to
 * intercept touch events, so they stay with the child views such as the gesture image.
 */
package com.selnoren.scanner.cardcase.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableViewPager extends ViewPager {

	private boolean dragEnabled=true;
	
	public TouchableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TouchableViewPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!dragEnabled){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setDragable(boolean b){
		dragEnabled=b;
	}
	
}
