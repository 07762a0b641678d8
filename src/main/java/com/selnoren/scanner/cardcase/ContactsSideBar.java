/*
 * A side bar that wraps a scrollable ClassifyGroupLinearLayout and a capture button. The group
 * view starts invisible and becomes visible on the first call to selectGroup. getGroupIdAt
 * forwards a y position together with the current scroll offset, so the group view can test it
 * against its button bounds. The capture button opens the preview through
 * OpenPreviewClickListener.
 */
package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mpdesigner.android.R;

public class ContactsSideBar extends LinearLayout {

	public ContactsSideBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ContactsSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	Context context;
	long groupId;

	private View contentView;
	private ScrollView scrollView;
	private ClassifyGroupLinearLayout groupView;
	private Button cardCapButton;

	private void initViews() {
		// Inflating with this as the root attaches the layout, so the returned view is this bar
		// and findViewById searches its children.
		contentView = inflate(context, R.layout.contact_classify, this);
		scrollView = (ScrollView) contentView
				.findViewById(R.id.cp_classify_scroll);
		groupView = (ClassifyGroupLinearLayout) contentView
				.findViewById(R.id.cp_classify_group);
		cardCapButton = (Button) contentView.findViewById(R.id.card_cap_btn);
		cardCapButton.setOnClickListener(new OpenPreviewClickListener(this));
		groupView.setVisibility(INVISIBLE);
	}

	/**
	 * Returns -1 while either the bar or the group view is hidden, the same value the group view
	 * uses for no match.
	 */
	public long getGroupIdAt(int y) {
		if (isShown() && groupView != null && groupView.isShown()) {
			Long groupId = groupView.getGroupIdAt(y, scrollView.getScrollY());
			return groupId;
		}
		return -1;
	}

	public void selectGroup(long groupId) {
		if (!groupView.isShown()) {
			groupView.setVisibility(VISIBLE);
		}
		groupView.selectGroup(groupId);
	}

	public ClassifyGroupLinearLayout getGroupView() {
		return groupView;
	}

	public void setButtonsClickable(boolean isClickable) {
		if (groupView != null) {
			groupView.setButtonsClickable(isClickable);
		}
	}

	/**
	 * The group the capture button hands to the preview.
	 */
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

}
