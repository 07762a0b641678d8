/*
 * Adds API 9 over-scroll to TouchableItemListViewLegacy by reporting each platform over-scroll to
 * the pull-to-refresh wrapper.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

/**
 * TouchableItemListViewLegacy with the platform over-scroll (API 9+) passed on to the
 * pull-to-refresh wrapper, as the library's PullToRefreshListView.InternalListViewSDK9 does.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TouchableItemListViewApi9 extends TouchableItemListViewLegacy
{
	public TouchableItemListViewApi9(PullToRefreshTouchableItemListView ptr, Context context, AttributeSet attrs)
	{
		super(ptr, context, attrs);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		// The platform over-scroll runs first and its result is what gets returned, so list
		// behaviour is unchanged.
		final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

		// OverscrollHelper takes its arguments in x-delta, x-scroll, y-delta, y-scroll order,
		// which differs from overScrollBy's order.
		OverscrollHelper.overScrollBy(ptr, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

		return returnValue;
	}
}
