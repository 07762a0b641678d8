package com.selnoren.scanner.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ListenResizeRelativeLayout extends RelativeLayout {

	private onSizeChanged onSizeChanged;

	public ListenResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only height is compared. An unchanged height, including a width-only change, is reported
		// as onSmaller.
		if (onSizeChanged != null) {
			if (h > oldh) {
				onSizeChanged.onLarger();
			} else {
				onSizeChanged.onSmaller();
			}
		}
		// The listener runs before the superclass handler.
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnSizeChangedListener(onSizeChanged onSizeChangedListener){
		this.onSizeChanged = onSizeChangedListener;
	}

	/**
	 * use to listen when the relativelayout size was changed
	 *
	 */
	public interface onSizeChanged {

		/**
		 * when the height was getting larger
		 * 
		 */
		void onLarger();

		/**
		 * when the height was getting smaller
		 */
		void onSmaller();
	}
}
