package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.ContactsAdapter;
import com.selnoren.scanner.util.L;

/**
 * FrameLayout that draws a fast-scroll thumb on its right edge over a
 * PullToRefreshTouchableItemListView child. The thumb fades out after scrolling stops and can be
 * dragged to jump through the list.
 */
public class CustomFastScrollView extends FrameLayout implements ViewGroup.OnHierarchyChangeListener, AbsListView.OnScrollListener
{
	private Handler handler = new Handler();
	private ScrollFade state;

	private int headerCount;

	private ListView listView;

	private ContactsAdapter sectionAdapter;
	private boolean dragging;
	private boolean thumbVisible;
	private boolean sectionsEnabled;
	private int lastScrollPosition;
	private boolean thumbBoundsDirty;

	private Drawable thumb;

	private Paint paint;

	int thumbWidth;
	int thumbHeight;

	int thumbTop;

	public CustomFastScrollView(Context context)
	{
		super(context);
		initView(context, null);
	}

	public CustomFastScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	public CustomFastScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs)
	{
		Drawable d = context.getResources().getDrawable(R.drawable.fast_scroll_sel);
		setThumb(d);

		sectionsEnabled = true;

		// FrameLayout skips draw() by default, and the thumb is painted there, so without this it
		// would never appear.
		setWillNotDraw(false);

		// The list is found and hooked up when it is added as a child, through onChildViewAdded.
		setOnHierarchyChangeListener(this);

		state = new ScrollFade(this);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffffffff);
		paint.setShadowLayer(1f, 1f, 1f, 0xff000000);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	private void setThumb(Drawable thumb)
	{
		this.thumb = thumb;
		thumbWidth = thumb.getIntrinsicWidth();
		thumbHeight = thumb.getIntrinsicHeight();
		thumbBoundsDirty = true;
	}

	final void hideThumb()
	{
		thumbVisible = false;
		invalidate();
	}

	private void cancelTouchEvent()
	{
		// Sends a cancel to the list so it abandons the touch it had started once the thumb takes
		// over the gesture.
		MotionEvent touchEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		listView.onTouchEvent(touchEvent);
		touchEvent.recycle();
	}

	private void getSections()
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
		{
			// headerCount changes only when the adapter is wrapped; otherwise it keeps its
			// previous value, starting at 0.
			headerCount = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}

		if (adapter instanceof ContactsAdapter)
		{
			this.sectionAdapter = (ContactsAdapter) adapter;
		}
	}

	public void refreshSections()
	{
		getSections();
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		if (thumbVisible)
		{
			int top = thumbTop;

			int width = getWidth();

			// -1 means no fade is running; getAlpha counts down to 0 while fading.
			int alpha = -1;
			ScrollFade state_ = state;
			if (state_.fading)
			{
				alpha = state_.getAlpha();

				// Opacity is alpha * 2, so the thumb stays fully opaque for the first half of the
				// fade, e.g. alpha 100 gives 200.
				if (alpha < 127)
				{
					thumb.setAlpha(alpha * 2);
				}

				// The thumb also slides off the right edge as alpha drops. With thumbWidth 40 and
				// alpha 128, left is width - 20. The bounds are marked dirty so onScroll restores
				// the full width.
				int left = width - thumbWidth * alpha / 255;
				thumb.setBounds(left, 0, width, thumbHeight);
				thumbBoundsDirty = true;
			}

			canvas.translate(0, top);
			thumb.draw(canvas);
			canvas.translate(0, -top);

			// 0 ends the fade. Any other value redraws the thumb strip so the fade advances frame
			// by frame.
			if (alpha == 0)
			{
				state_.fading = false;
				hideThumb();
			}
			else
			{
				invalidate(width - thumbWidth, top, width, top + thumbHeight);
			}
		}

	}

	@Override
	public void onChildViewAdded(View parent, View child)
	{
		L.d("CustomFastScrollView", "onChildViewAdded " + child);
		if (child instanceof PullToRefreshTouchableItemListView)
		{
			// Setting this view as the scroll listener makes TouchableItemListView forward its
			// scroll callbacks here.
			listView = ((ListView) ((PullToRefreshTouchableItemListView) child).mRefreshableView);
			listView.setOnScrollListener(this);
			getSections();
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child)
	{
		if (child == listView || (child instanceof PullToRefreshTouchableItemListView && ((PullToRefreshTouchableItemListView) child).mRefreshableView == listView))
		{
			listView = null;
			sectionAdapter = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (thumbVisible && ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A press inside the thumb rectangle steals the gesture from the list before the list
			// sees it.
			if (ev.getX() > getWidth() - thumbWidth && ev.getY() >= thumbTop && ev.getY() <= thumbTop + thumbHeight)
			{
				dragging = true;
				return true;
			}
		}
		return false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The guard avoids dividing by zero when every item fits on screen, and lets the finger
		// own thumbTop while dragging. Example: height 1000, thumbHeight 100, first 45, total 100,
		// visible 10 gives 900 * 45 / 90 = 450.
		if (totalItemCount - visibleItemCount > 0 && !dragging)
		{
			thumbTop = (getHeight() - thumbHeight) * firstVisibleItem / (totalItemCount - visibleItemCount);
			ListView listView = this.listView;
			listView.getHeaderViewsCount();
			// Keep the thumb below the last header view that is still on screen
			int headerIndex = listView.getHeaderViewsCount() - listView.getFirstVisiblePosition() - 1;
			if (headerIndex >= 0 && headerIndex < listView.getChildCount())
			{
				int bottom = listView.getChildAt(headerIndex).getBottom();
				thumbTop = bottom;
			}

			// Restores full-size bounds after the fade shrank them in draw().
			if (thumbBoundsDirty)
			{
				int width = getWidth();
				thumb.setBounds(width - thumbWidth, 0, width, thumbHeight);
				thumbBoundsDirty = false;
			}
		}

		// scrollToFraction clears this flag. The list's next scroll report sets it again, so drag
		// moves reach the list at most once per reported scroll.
		sectionsEnabled = true;

		// Only a real position change shows the thumb and restarts the fade timer.
		if (firstVisibleItem != lastScrollPosition)
		{
			lastScrollPosition = firstVisibleItem;

			if (!thumbVisible || state.fading)
			{
				thumbVisible = true;
				thumb.setAlpha(255);
			}

			Handler handler = this.handler;
			handler.removeCallbacks(state);
			state.fading = false;

			if (!dragging)
			{
				// The fade begins 1.5 s after the last position change, and never while dragging.
				// Release uses 1 s instead.
				handler.postDelayed(state, 1500);
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (thumb != null)
		{
			// Set again thumb drawable bounds
			thumb.setBounds(w - thumbWidth, 0, w, thumbHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (event.getX() > getWidth() - thumbWidth && event.getY() >= thumbTop && event.getY() <= thumbTop + thumbHeight)
			{
				dragging = true;
				if (sectionAdapter == null && listView != null)
				{
					getSections();
				}

				cancelTouchEvent();

				return true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			if (dragging)
			{
				dragging = false;

				Handler handler = this.handler;
				handler.removeCallbacks(state);
				handler.postDelayed(state, 1000);

				return true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (dragging)
			{
				int viewHeight = getHeight();
				// Places the thumb's bottom 10 px below the finger, then clamps it to the range 0
				// through viewHeight - thumbHeight.
				thumbTop = (int) event.getY() - thumbHeight + 10;
				if (thumbTop < 0)
				{
					thumbTop = 0;
				}
				else if (thumbTop + thumbHeight > viewHeight)
				{
					thumbTop = viewHeight - thumbHeight;
				}

				if (sectionsEnabled)
				{
					scrollToFraction((float) thumbTop / (viewHeight - thumbHeight));
				}

				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Maps a 0..1 thumb position to a list position, interpolating within sections when there is
	 * more than one.
	 */
	private void scrollToFraction(float fraction)
	{
		int count = listView.getCount();

		if (sectionAdapter == null)
		{
			this.sectionAdapter = (ContactsAdapter) listView.getAdapter();
		}

		boolean shouldListenToScrollChanges = false;

		this.sectionsEnabled = shouldListenToScrollChanges;
		String[] sections = sectionAdapter.getSectionCount();
		if (sections != null && sections.length > 1)
		{
			int sectionCount = sections.length;
			// Truncates, e.g. 4 sections at 0.3 gives 1. The cap handles a fraction of 1.0.
			int sectionIndex = (int) (sectionCount * fraction);
			if (sectionIndex >= sectionCount)
			{
				sectionIndex = sectionCount - 1;
			}
			SectionIndexer adapter = sectionAdapter;
			int position = adapter.getPositionForSection(sectionIndex);
			int nextSection = sectionIndex + 1;
			int nextSectionPosition;

			if (sectionIndex < sectionCount - 1)
			{
				nextSectionPosition = adapter.getPositionForSection(sectionIndex + 1);
			}
			else
			{
				nextSectionPosition = count;
			}

			int prevPosition;
			if (nextSectionPosition == position)
			{
				// Empty section: walk back to the nearest section that starts elsewhere
				prevPosition = position;
				int section = sectionIndex;
				while (section > 0)
				{
					int previousSection = section - 1;
					int previousPosition = adapter.getPositionForSection(previousSection);
					if (previousPosition != position)
					{
						sectionIndex = previousSection;
						prevPosition = previousPosition;
						break;
					}
					section = previousSection;
					prevPosition = previousPosition;
				}
			}
			else
			{
				prevPosition = position;
			}

			int nextNextSection = nextSection + 1;
			int lastSection = nextSection;

			// Find actual next section (some sections may be empty)
			while (nextNextSection < sectionCount && adapter.getPositionForSection(nextNextSection) == nextSectionPosition)
			{
				nextNextSection++;
				lastSection++;
			}

			float prevFraction = (float) sectionIndex / sectionCount;
			// Linear interpolation inside the section. Example: 4 sections, fraction 0.3, section
			// start 20, next start 60, lastSection 2 gives 40 * 0.05 / 0.25 + 20 = 28.
			position = (int) ((nextSectionPosition - prevPosition) * (fraction - prevFraction) / ((float) lastSection / sectionCount - prevFraction)) + prevPosition;

			if (position > count - 1)
			{
				position = count - 1;
			}

			// setSelectionFromTop counts header views, which the adapter positions exclude.
			int sectionPos = position + headerCount;

			listView.setSelectionFromTop(sectionPos, 0);
		}
		else
		{
			// With one section or none, the position is linear, e.g. count 200 at 0.25 gives 50.
			int position = (int) (count * fraction);
			int sectionPos = position + headerCount;

			listView.setSelectionFromTop(sectionPos, 0);
		}
	}
}
