/*
 * A RelativeLayout that replaces the parent's height spec with AT_MOST half of App.screenLongSide,
 * so content shorter than that limit keeps its own height while the width spec passes through
 * unchanged.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selnoren.scanner.App;

/**
 * 定制的Dialog主布局 通过该布局可以改变Dialog的高度
 */
public class DialogContentLayout extends RelativeLayout {

	public DialogContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 最大高度限制为屏幕长边的一半
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				App.screenLongSide / 2, MeasureSpec.AT_MOST));
	}

}
