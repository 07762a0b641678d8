package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws the current section's header pinned at the top, pushed up as the next header
 * arrives. It keeps the scroll listener slot for itself.
 */
public class TouchableItemListView extends ListView implements AbsListView.OnScrollListener
{

	// Section header properties
	private boolean pinHeaders = true;
	private SectionAdapter sectionAdapter;
	private int pinnedSection = 0;
	private View stickyHeader;
	private float headerOffset;
	private int pinnedPosition = 0;

	// OnScrollListenet instance that can be used by an outher classes.
	private AbsListView.OnScrollListener scrollListener;

	public TouchableItemListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Calls super to register itself, because the override below only stores an external
		// listener.
		super.setOnScrollListener(this);
	}

	public TouchableItemListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	private View getHeaderView(int position, View oldView)
	{
		// A header is re-measured when the section changes or there is no view to reuse.
		boolean shouldLayout = position != pinnedPosition || oldView == null;

		View view = sectionAdapter.getSectionHeaderView(position, oldView, this);
		if (shouldLayout)
		{
			// a new section, thus a new header. We should lay it out again
			measureView(view);
			pinnedPosition = position;
		}
		return view;
	}

	private void measureView(View view)
	{
		// Width is exactly the list width. Height is exact when the layout params give a positive
		// height, otherwise unspecified.
		if (view.isLayoutRequested())
		{
			// Do nothing unless layout was requested.

			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightMeasureSpec = MeasureSpec.UNSPECIFIED;
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null && layoutParams.height > 0)
			{
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
			}

			view.measure(widthMeasureSpec, heightMeasureSpec);
			int height = view.getMeasuredHeight();
			view.layout(0, 0, getWidth(), height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		if (sectionAdapter == null || !pinHeaders || stickyHeader == null)
		{
			return;
		}

		int saveCount = canvas.save();
		// Drawn after the children so it covers them. headerOffset is 0 or negative and shifts the
		// header up.
		canvas.translate(0, headerOffset);
		canvas.clipRect(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
		stickyHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (scrollListener != null)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// Without sections or pinning, the sticky header is cleared and any children hidden
		// earlier are made visible again.
		if (sectionAdapter == null || sectionAdapter.getCount() == 0 || !pinHeaders)
		{
			stickyHeader = null;
			headerOffset = 0.0f;

			int listSize = firstVisibleItem + visibleItemCount;
			for (int index = firstVisibleItem; index < listSize; index++)
			{
				View listChild = getChildAt(index - firstVisibleItem);
				if (listChild != null)
				{
					listChild.setVisibility(View.VISIBLE);
				}
			}

			return;
		}

		if (firstVisibleItem < getHeaderViewsCount())
		{
			stickyHeader = null;
			headerOffset = 0.0f;

			int listSize = firstVisibleItem + visibleItemCount;
			for (int index = firstVisibleItem; index < listSize; index++)
			{
				View listChild = getChildAt(index - firstVisibleItem);
				if (listChild != null)
				{
					listChild.setVisibility(View.VISIBLE);
				}
			}
			return;
		}

		// The section view for the current topmost item
		firstVisibleItem -= getHeaderViewsCount();
		int section = sectionAdapter.getSectionForPosition(firstVisibleItem);
		int viewType = sectionAdapter.getSectionHeaderViewType(section);

		// The old header view is reused only when the view type is unchanged.
		stickyHeader = getHeaderView(section, pinnedSection == viewType ? stickyHeader : null);
		measureView(stickyHeader);
		pinnedSection = viewType;

		// reset pinned view offset
		headerOffset = 0.0f;

		// find the next header view and get its offset from the top of the list
		for (int index = firstVisibleItem; index < firstVisibleItem + visibleItemCount; index++)
		{
			if (sectionAdapter.isSectionHeader(index))
			{
				View listChild = getChildAt(index - firstVisibleItem);
				float childOffsetFromTop = listChild.getTop();

				float stickyHeaderHeight = stickyHeader.getMeasuredHeight();
				listChild.setVisibility(View.VISIBLE);

				// When the next header overlaps the pinned one, the pinned header is pushed up,
				// e.g. top 30 and height 40 give offset -10. A header at or above the top is
				// hidden behind the pinned copy.
				if (stickyHeaderHeight >= childOffsetFromTop && childOffsetFromTop > 0)
				{
					headerOffset = childOffsetFromTop - listChild.getHeight();
				}
				else if (childOffsetFromTop <= 0)
				{
					listChild.setVisibility(View.INVISIBLE);
				}
			}
		}

		invalidate();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// A non-null adapter must implement SectionAdapter, or this cast throws.
		sectionAdapter = (SectionAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener scrollListener)
	{
		// rewrite onScrollListener to 'this'
		// and move it's optional assignation to this.scrollListener to allow to plug custom listener
		this.scrollListener = scrollListener;
	}

	/**
	 * Set's pin headers feature. Default value is <code>true</code>
	 */
	public void setPinHeaders(boolean pinHeaders)
	{
		this.pinHeaders = pinHeaders;
	}

}
