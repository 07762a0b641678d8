// A stand-in for com.slidingmenu.lib.view.ExpandableTextView: a text shown in a few lines that a
// tap expands to its full length (and a second tap collapses again).
package com.slidingmenu.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;
	private final TextView textView;
	private boolean expanded;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		textView = new TextView(context);
		textView.setMaxLines(COLLAPSED_LINES);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public TextView getTextView() {
		return textView;
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
