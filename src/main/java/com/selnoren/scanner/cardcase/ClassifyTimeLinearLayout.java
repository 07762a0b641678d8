/*
 * A deprecated column of equal-weight buttons, one for each entry of the contacts_added_time
 * array; each button is tagged with a time span in milliseconds and routed to
 * ClassifyTimeClickListener.
 */
package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mpdesigner.android.R;

@Deprecated
public class ClassifyTimeLinearLayout extends LinearLayout {

	public ClassifyTimeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		buildButtons();
	}

	private Context context;
	String[] labels;
	/**
	 * The spans are 0, 1, 7, 30 and 365 days; one day is 24*60*60*1000 = 86,400,000 ms. The L on
	 * the last two is needed: 30 days is 2,592,000,000, above the int maximum, and the L makes the
	 * final multiplication long.
	 */
	long[] durations = { 0, 24 * 60 * 60 * 1000, 7 * 24 * 60 * 60 * 1000,
			30 * 24 * 60 * 60 * 1000L, 365 * 24 * 60 * 60 * 1000L };

	private void buildButtons() {
		labels = context.getResources().getStringArray(
				R.array.contacts_added_time);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// labels must not outnumber the five durations, or durations[i] throws.
		for (int i = 0; i < labels.length; ++i) {
			Button button = new Button(context);
			button.setText(labels[i]);
			button.setTag(Long.valueOf(durations[i]));
			LinearLayout.LayoutParams p = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			button.setLayoutParams(p);
			button.setOnClickListener(new ClassifyTimeClickListener(this));
			addView(button);
		}

	}

}
