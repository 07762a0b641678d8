package com.handmark.pulltorefresh.library;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose rows are grouped in sections, each led by a header row, as TouchableItemListView
 * pins them.
 */
public interface SectionAdapter
{
	boolean isSectionHeader(int position);

	int getSectionForPosition(int position);

	int getSectionHeaderViewType(int section);

	View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	int getCount();
}
