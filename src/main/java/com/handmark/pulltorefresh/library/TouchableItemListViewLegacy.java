package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * The TouchableItemListView that PullToRefreshTouchableItemListView wraps, as the library's
 * PullToRefreshListView.InternalListView does for a plain ListView.
 */
public class TouchableItemListViewLegacy extends TouchableItemListView implements EmptyViewMethodAccessor
{
	final PullToRefreshTouchableItemListView ptr;
	private boolean addedFooter = false;

	public TouchableItemListViewLegacy(PullToRefreshTouchableItemListView ptr, Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.ptr = ptr;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Some ListViews throw here with header/footer views and an empty list.
		try
		{
			super.dispatchDraw(canvas);
		}
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		try
		{
			return super.dispatchTouchEvent(ev);
		}
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// The footer loading row is added at the last possible moment
		if (null != ptr.footerContainer && !addedFooter)
		{
			addFooterView(ptr.footerContainer, null, false);
			addedFooter = true;
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setEmptyView(View emptyView)
	{
		ptr.setEmptyView(emptyView);
	}

	@Override
	public void setEmptyViewInternal(View emptyView)
	{
		super.setEmptyView(emptyView);
	}
}
