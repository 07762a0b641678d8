/*
 * A GridView that reports the full height of its content instead of scrolling, by passing a very
 * large AT_MOST height to the parent measure.
 */
package com.selnoren.scanner.q.gallery;

import android.content.Context;
import android.widget.GridView;

public class WrapGridView extends GridView {


	public WrapGridView(Context context) {
		super(context);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size inside the 30 size bits of a MeasureSpec, because
		// the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
