package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose marquee keeps scrolling without holding real focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	// Always return true to enable this textview's marquee()
	public boolean isFocused() {
		return true;
	}
}
