/*
 * Builds a centered, single-line, white, marquee-scrolling title and lays it over the action bar.
 * It does this by adding a container to the parent FrameLayout of the action bar view. showTitle
 * creates the views and records the parent and the container. removeTitle later uses them to take
 * the title off again, and does nothing before the first showTitle.
 */
package com.selnoren.scanner.user;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;

public class ActionBarHelper {

	private FrameLayout parentLayout;
	private RelativeLayout container;
	private TextView titleView;

	public void removeTitle() {
		if(parentLayout != null && container != null) {
			parentLayout.removeView(container);
		}
	}

	public void showTitleRes(Activity activity, int res_id) {
		showTitle(activity, App.getInstance().getString(res_id));
	}

	/**
	 * Each call makes a new title view and container and overwrites the stored ones, so
	 * removeTitle only reaches the latest. One of the two action bar ids must resolve to a view
	 * whose parent is a FrameLayout.
	 */
	public void showTitle(Activity activity, String title) {
		titleView = new TitleTextView(this, activity);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		titleView.setLayoutParams(titleParams);
		titleView.setText(title);
		titleView.setTextSize(20.0f);
		titleView.setSingleLine(true);
		// Marquee scrolling needs single-line text and a focused view. TitleTextView always
		// reports focus, and the repeat limit is set to the largest int.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Margins of 100 pixels on each side keep the title off the outer edges of the bar.
		containerParams.leftMargin = 100;
		containerParams.rightMargin = 100;

		container = new RelativeLayout(activity);
		container.setLayoutParams(containerParams);
		container.setGravity(Gravity.CENTER);
		container.addView(titleView);

		ViewGroup topActionBar = (ViewGroup) activity.findViewById(R.id.abs__action_bar);

		// Fall back to the native action bar when the library one is absent
		if(topActionBar == null) {
			topActionBar = (ViewGroup) activity.findViewById(activity.getResources().getIdentifier("action_bar", "id", "android"));
		}

		parentLayout = (FrameLayout) topActionBar.getParent();
		// The same params object is already set on the container, so this gravity still applies
		// when the parent lays it out.
		containerParams.gravity = Gravity.CENTER;
		parentLayout.addView(container);
	}

	public TextView getTitleView() {
		return titleView;
	}

}
