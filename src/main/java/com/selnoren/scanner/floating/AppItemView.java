/*
 * A two-row cell for the app list: an icon stretched to the cell width above a small, black,
 * single-line label that scrolls as a marquee when too long. AppListAdapter creates it, uses it as
 * its own tag, and fills the icon and label fields directly.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppItemView extends LinearLayout{

	/**
	 * Kept from construction; nothing in this class reads it.
	 */
	final AppListAdapter adapter;
	TextView label;
	ImageView icon;
	
	public AppItemView(final AppListAdapter adapter, final Context context){
		super(context);
		this.adapter = adapter;
		setOrientation(LinearLayout.VERTICAL);
		icon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(icon, iconParams);
		label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setTextSize(10);
		label.setSingleLine(true);
		// A marquee only scrolls while the TextView is selected, so this is needed for long labels
		// to move.
		label.setSelected(true);
		label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(label, labelParams);
	}

}
