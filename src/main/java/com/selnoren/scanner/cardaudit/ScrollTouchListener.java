/*
 * Touch listener that flips touchState between 0 and 1 on successive events and, on every second
 * one, reads the scroll offset into selectedIndex. Returning false leaves the event to the view
 * for normal scrolling.
 */
package com.selnoren.scanner.cardaudit;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
	final CardAuditActivity activity;
	
	ScrollTouchListener(CardAuditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (this.activity.touchState == 0) {
			activity.needsRefresh = false;
			activity.touchState = 1;
		} else if (this.activity.touchState == 1) {
			activity.needsRefresh = true;
			activity.selectedIndex = activity.pictureScroll
					.getScrollX();
			activity.touchState = 0;
		}

		// Example: offset 40 with thumbWidth 100 sends message 101 with arg1 41 after 20 ms,
		// replacing any 101 still queued.
		if (this.activity.selectedIndex < this.activity.thumbWidth && activity.needsRefresh) {
			activity.selectedIndex++;
			Message msg = new Message();
			msg.what = 101;
			msg.arg1 = activity.selectedIndex;
			this.activity.handler.removeMessages(101);
			this.activity.handler.sendMessageDelayed(msg, 20);
		}

		return false;
	}
}
