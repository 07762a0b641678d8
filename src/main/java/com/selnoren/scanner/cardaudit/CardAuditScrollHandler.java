/*
 * Drives auto-scroll of the edit screen's horizontal scroll view: message 100 scrolls to the
 * offset in arg1, then re-posts itself 20 ms later with the next position while scrolling stays
 * on.
 */
package com.selnoren.scanner.cardaudit;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CardAuditScrollHandler extends Handler {
	CardAuditScrollHandler(CardAuditEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 100: {
				int offset = message.arg1;
				this.activity.scrollView.smoothScrollTo(offset, 0);
				Log.d("ca", "nowoff==" + offset);
				Log.d("ca", "nowX==" + this.activity.scrollView.getScrollX());
				// Keep scrolling one step every 20 ms until the limit is reached or auto-scroll stops
				if (this.activity.scrollPosition < this.activity.scrollRange && this.activity.scrolling) {
					// Example: scrollRange 3 and a message for 1 lead to messages for 2 and 3,
					// then the chain stops because 3 is not below 3.
					this.activity.scrollPosition = this.activity.scrollPosition + 1;
					Message next = new Message();
					next.what = 100;
					next.arg1 = this.activity.scrollPosition;
					this.activity.handler.sendMessageDelayed(next, 20L);
				}
				break;
			}
			default: {
				break;
			}
		}
	}
	
	final CardAuditEditActivity activity;
}
