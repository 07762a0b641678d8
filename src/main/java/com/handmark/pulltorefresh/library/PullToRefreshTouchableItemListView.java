package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh wrapper around a TouchableItemListView. It can additionally show loading layouts
 * inside the list as header and footer rows.
 */
public class PullToRefreshTouchableItemListView extends PullToRefreshAdapterViewBase
{

	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	FrameLayout footerContainer;

	private boolean useHeaderFooter;

	public PullToRefreshTouchableItemListView(Context context)
	{
		super(context);
	}

	public PullToRefreshTouchableItemListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PullToRefreshTouchableItemListView(Context context, Mode mode)
	{
		super(context, mode);
	}

	public PullToRefreshTouchableItemListView(Context context, Mode mode, AnimationStyle style)
	{
		super(context, mode, style);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs)
	{
		TouchableItemListView lv = createListViewWithId(context, attrs);
		return lv;

	}

	@Override
	protected void handleStyledAttributes(TypedArray a)
	{
		super.handleStyledAttributes(a);

		// In-list loading layouts are on unless styled attribute 14 is false.
		useHeaderFooter = a.getBoolean(14, true);

		if (useHeaderFooter)
		{
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

			// Create Loading Headers
			FrameLayout headerContainer = new FrameLayout(getContext());
			headerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
			// Starts hidden; onRefreshing makes it visible and onReset hides it again.
			headerLayout.setVisibility(View.GONE);
			headerContainer.addView(headerLayout, lp);
			((TouchableItemListView) mRefreshableView).addHeaderView(headerContainer, null, false);

			// Create Loading Footers
			footerContainer = new FrameLayout(getContext());
			footerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
			footerLayout.setVisibility(View.GONE);
			footerContainer.addView(footerLayout, lp);

			// When attribute 13 is absent, scrolling while refreshing defaults to enabled.
			if (!a.hasValue(13))
			{
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	@Override
	protected void onRefreshing(boolean doScroll)
	{
		ListAdapter adapter = ((TouchableItemListView) mRefreshableView).getAdapter();
		// Falls back to the base behaviour when in-list layouts are off, are not shown while
		// refreshing, or the list has no items.
		if (!useHeaderFooter || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty())
		{
			super.onRefreshing(doScroll);
			return;
		}

		// Passes false so the base class does not scroll; scrolling is handled below.
		super.onRefreshing(false);

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout, oppositeListViewLoadingLayout;
		final int selectionYStart, scrollToY;

		switch (getCurrentMode())
		{
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				originalLoadingLayout = getFooterLayout();
				listViewLoadingLayout = footerLayout;
				oppositeListViewLoadingLayout = headerLayout;
				// MANUAL_REFRESH_ONLY is treated like PULL_FROM_END and targets the last item.
				selectionYStart = ((TouchableItemListView) mRefreshableView).getCount() - 1;
				scrollToY = getScrollY() - getFooterSize();
				break;
			case PULL_FROM_START:
			default:
				originalLoadingLayout = getHeaderLayout();
				listViewLoadingLayout = headerLayout;
				oppositeListViewLoadingLayout = footerLayout;
				selectionYStart = 0;
				scrollToY = getScrollY() + getHeaderSize();
				break;
		}

		// Hide our original Loading View
		originalLoadingLayout.reset();
		// The original layout is hidden so only one loading indicator shows at a time.
		originalLoadingLayout.hideAllViews();

		// Show the ListView Loading View and set it to refresh too
		oppositeListViewLoadingLayout.setVisibility(View.GONE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		if (doScroll)
		{
			// We need to disable the automatic visibility changes for now
			disableLoadingLayoutVisibilityChanges();
			// Starts from the offset the original layout occupied, jumps the list to the loading
			// row, then animates back to 0 so the spinner appears to stay in place.
			setHeaderScroll(scrollToY);
			((TouchableItemListView) mRefreshableView).setSelection(selectionYStart);
			smoothScrollTo(0);
		}
	}

	protected TouchableItemListView createTouchableListView(Context context, AttributeSet attrs)
	{
		TouchableItemListView lv;
		// The Api9 variant is used from GINGERBREAD (API 9) on, the legacy one before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			lv = new TouchableItemListViewApi9(this, context, attrs);
		}
		else
		{
			lv = new TouchableItemListViewLegacy(this, context, attrs);
		}
		return lv;
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd)
	{
		LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);

		// Adds the in-list layouts to the proxy so label and drawable changes reach them as well
		// as the original layouts.
		if (useHeaderFooter)
		{
			Mode mode = getMode();

			if (includeStart && mode.showHeaderLoadingLayout())
			{
				proxy.addLayout(headerLayout);
			}
			if (includeEnd && mode.showFooterLoadingLayout())
			{
				proxy.addLayout(footerLayout);
			}
		}

		return proxy;
	}

	protected TouchableItemListView createListViewWithId(Context context, AttributeSet attrs)
	{
		TouchableItemListView lv = createTouchableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void onReset()
	{
		if (!useHeaderFooter)
		{
			super.onReset();
		}
		else
		{
			final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
			final int scrollToHeight, selectiony;
			final boolean useLoadingLayoutVisibilityChange;

			switch (getCurrentMode())
			{
				case MANUAL_REFRESH_ONLY:
				case PULL_FROM_END:
					originalLoadingLayout = getFooterLayout();
					listViewLoadingLayout = footerLayout;
					selectiony = ((TouchableItemListView) mRefreshableView).getCount() - 1;
					scrollToHeight = getFooterSize();
					// Restores the scroll only if the loading row is within one position of the
					// list edge.
					useLoadingLayoutVisibilityChange = Math.abs(((TouchableItemListView) mRefreshableView).getLastVisiblePosition() - selectiony) <= 1;
					break;
				case PULL_FROM_START:
				default:
					originalLoadingLayout = getHeaderLayout();
					listViewLoadingLayout = headerLayout;
					scrollToHeight = -getHeaderSize();
					selectiony = 0;
					useLoadingLayoutVisibilityChange = Math.abs(((TouchableItemListView) mRefreshableView).getFirstVisiblePosition() - 0) <= 1;
					break;
			}

			if (listViewLoadingLayout.getVisibility() == View.VISIBLE)
			{
				// Set our Original View to Visible
				originalLoadingLayout.showInvisibleViews();

				// Hide the ListView Header/Footer
				listViewLoadingLayout.setVisibility(View.GONE);

				// Scroll so our View is at the same Y as the ListView
				// header/footer
				// had been
				if (useLoadingLayoutVisibilityChange && getState() != State.MANUAL_REFRESHING)
				{
					((TouchableItemListView) mRefreshableView).setSelection(selectiony);
					setHeaderScroll(scrollToHeight);
				}
			}

			// Runs after the views are swapped back so the base reset sees the original layout
			// visible.
			super.onReset();
		}
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection()
	{
		return Orientation.VERTICAL;
	}
}
