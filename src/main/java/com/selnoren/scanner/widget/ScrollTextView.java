/*
 * TextView with its own drag and fling scrolling, active only while its lines are taller than the
 * view. onTouchEvent passes events to handleTouchEvent. That method moves the Scroller on drags
 * that pass the touch slop and starts a fling when the finger lifts. computeScroll then reads the
 * Scroller's position on each frame and clamps it to the range from zero to the text height minus
 * the view height.
 */
package com.selnoren.scanner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrolling();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrolling();
	}

	private void initScrolling() {
		final Context ctx = getContext();
		scroller = new Scroller(ctx, new DecelerateInterpolator(0.5f));
		final ViewConfiguration config = ViewConfiguration.get(ctx);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	private boolean handleTouchEvent(MotionEvent ev) {
		boolean handled = false;

		// The tracker is obtained on demand and recycled on ACTION_UP, so each gesture starts with
		// fresh samples.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (!scroller.isFinished()) {
				// A new touch stops any fling still running.
				scroller.forceFinished(true);
			}

			lastY = ev.getY();
			activePointerId = ev.getPointerId(0);
			isDragging = true;
			handled = true;

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int pointerId = activePointerId;
			final int pointerIndex = (-1 != pointerId) ? ev.findPointerIndex(pointerId) : -1;

			if (isDragging && (-1 != pointerIndex)) {
				final float y = ev.getY(pointerIndex);
				// A positive delta means the finger moved up, which scrolls the content down.
				// lastY only moves once the slop is passed, so small moves add up until they
				// exceed it: from 300 to 280 with a slop of 16 scrolls 20 pixels at once.
				final int delta = (int) (lastY - y);

				if (Math.abs(delta) > touchSlop) {
					lastY = y;
					// A zero duration makes the jump take effect at the next computeScroll.
					scroller.startScroll(getScrollX(), getScrollY(), 0, delta, 0);
					invalidate();
					handled = true;
				}
			}

			break;
		}

		case MotionEvent.ACTION_UP: {
			final int pointerId = activePointerId;

			if (isDragging && (-1 != pointerId)) {
				final VelocityTracker velocityTracker = this.velocityTracker;

				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

				final int velocity = (int) velocityTracker.getYVelocity(pointerId);

				if (Math.abs(velocity) > minFlingVelocity) {
					// Negated because an upward swipe has a negative y velocity but must increase
					// scrollY.
					fling(-velocity);
				}

				activePointerId = -1;
				isDragging = false;

				if (velocityTracker != null) {
					velocityTracker.recycle();
					this.velocityTracker = null;
				}

				handled = true;
			}

			break;
		}
		}

		return handled;
	}

	public void fling(int velocityY) {
		// Largest scroll offset, for example 30 lines of 40 px plus 10 px top and bottom padding
		// in a 600 px view gives 620; a negative result is raised to 0.
		final int max = getLineCount() * getLineHeight() + getPaddingTop() + getPaddingBottom() - getHeight();
		scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, max));
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		final Scroller scroller = this.scroller;
		if (scroller.computeScrollOffset()) {
			final int y = scroller.getCurrY();
			final int max = getLineCount() * getLineHeight() + getPaddingTop() + getPaddingBottom() - getHeight();
			// Positions outside the range are clamped, and the scrollbars are woken so the user
			// sees that an end was reached.
			final boolean oob = (y < 0) || (y > max);
			scrollTo(0, (y < 0) ? 0 : ((y > max) ? max : y));

			if (oob) {
				awakenScrollBars();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		// only scroll by hand when the text is taller than the view
		if (getLineCount() * getLineHeight() > getHeight()) {
			handled |= handleTouchEvent(event);
		}

		// The non-short-circuit | makes super.onTouchEvent run on every event, so normal TextView
		// touch handling still takes place.
		return handled | super.onTouchEvent(event);
	}

	private Scroller scroller;
	/**
	 * -1 means no pointer is being tracked.
	 */
	private int activePointerId = -1;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int touchSlop;
	private float lastY;
	private boolean isDragging;
}
