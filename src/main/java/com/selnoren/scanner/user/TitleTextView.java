package com.selnoren.scanner.user;

import android.content.Context;
import android.widget.TextView;

class TitleTextView extends TextView {

	final ActionBarHelper owner;

	TitleTextView(ActionBarHelper actionbarhelper, Context context) {
		super(context);
		owner = actionbarhelper;
	}

	// Always reports focus so the marquee keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}
}
