/*
 * Detects a horizontal swipe inside this layout and reports it once per gesture through a
 * ContactsLoadListener: a leftward swipe calls onSuccess and a rightward one calls onFailure.
 * Mostly vertical or short moves go to the normal intercept logic.
 */
package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HorizonFlingLinearLayout extends LinearLayout {

	private boolean flingHandled;
	private float startX;
	private float startY;
	private ContactsLoadListener flingListener;

	public HorizonFlingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// True takes the gesture away from the children; it stays true only in the branch that
		// fires the swipe callback.
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			// Each new touch re-arms the one-shot swipe report.
			flingHandled = false;
			result = super.onInterceptTouchEvent(event);
			break;

		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float currentY = event.getY();
			// Example: a touch down at (100, 50) that moves to (70, 55) drifts 5 vertically,
			// within 10. Its horizontal 30 beats the vertical 5 and reaches 20, so it counts as a
			// leftward swipe and onSuccess fires.
			if (Math.abs(currentY - startY) > 10) {
				result = super.onInterceptTouchEvent(event);
				break;
			}
			if (Math.abs(startX - currentX) < Math.abs(currentY - startY)) {
				result = super.onInterceptTouchEvent(event);
				break;
			}
			if (Math.abs(startX - currentX) < 20) {
				result = super.onInterceptTouchEvent(event);
				break;
			}
			if (!flingHandled) {
				flingHandled = true;
				if (currentX > startX) {
					if (flingListener != null) {
						flingListener.onFailure();
					}
				} else {
					if (flingListener != null) {
						flingListener.onSuccess();
					}
				}
				break;
			} else {
				result = super.onInterceptTouchEvent(event);
				break;
			}

		default:
			result = super.onInterceptTouchEvent(event);
			break;
		}
		return result;
	}

	public void setOnHorizonFlingListener(ContactsLoadListener listener) {
		this.flingListener = listener;
	}
}
