package com.selnoren.scanner.preview;

import android.content.Context;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

	public ExpandedGridView(Context context) {
		super(context);

	}

	// Lets the grid take the full height of its content instead of scrolling.
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 fits. AT_MOST lets GridView
	    // measure every row.
	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);

	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
