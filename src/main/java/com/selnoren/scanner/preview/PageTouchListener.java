package com.selnoren.scanner.preview;

import android.view.MotionEvent;

public interface PageTouchListener{
	/**
	 * Receives every touch on a TimedHintView along with its page index. The return value becomes
	 * onTouchEvent's result.
	 */
	public boolean onPageTouch(MotionEvent event,int index);
}
