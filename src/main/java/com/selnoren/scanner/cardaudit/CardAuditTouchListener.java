/*
 * Lets the user pause and resume the edit screen's auto-scroll by touching the scroll view, and
 * starts one scroll step through CardAuditScrollHandler whenever scrolling is on.
 */
package com.selnoren.scanner.cardaudit;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class CardAuditTouchListener implements View.OnTouchListener {
	CardAuditTouchListener(CardAuditEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Alternating touch events stop auto-scroll and resume it from the current position
		int state = this.activity.touchState;
		// Every event toggles the state, including down, move and up, so one gesture can flip it
		// several times.
		if (state == 0) {
			this.activity.scrolling = false;
			this.activity.touchState = 1;
		} else if (this.activity.touchState == 1) {
			this.activity.scrolling = true;
			this.activity.scrollPosition = this.activity.scrollView.getScrollX();
			this.activity.touchState = 0;
		}

		if (this.activity.scrollPosition < this.activity.scrollRange && this.activity.scrolling) {
			this.activity.scrollPosition = this.activity.scrollPosition + 1;
			Message message = new Message();
			message.what = 100;
			message.arg1 = this.activity.scrollPosition;
			this.activity.handler.sendMessageDelayed(message, 20L);
		}

		// Returning false leaves the event to the view's own scrolling.
		return false;
	}
	
	final CardAuditEditActivity activity;
}
