/*
 * Reacts to submit outcomes and drives a smooth-scroll loop on the CardAuditActivity it holds.
 * Codes 103, 104 and 106 clear the submitting flag and dismiss the progress dialog before their
 * toast; 102 and 106 close the screen.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.util.Common;
import android.os.Handler;
import android.os.Message;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

class CardAuditHandler extends Handler {
	
	final CardAuditActivity activity;
	
	CardAuditHandler(CardAuditActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 102:
				L.t(App.getInstance(), activity.getString(R.string.c_saved));
				activity.finish();
				break;
			case 104:
				activity.submitting = false;
				activity.progressDialog.dismiss();
				Common.shortToast(R.string.cardaudit_f_info);
				break;
			case 106:
				activity.submitting = false;
				activity.progressDialog.dismiss();
				Common.longToast(R.string.card_audit_save_auth_error);
				activity.finish();
				break;
			case 101:
				
				final int NOW_DELAY = msg.arg1;
				
				activity.pictureScroll.smoothScrollTo( NOW_DELAY, 0);
				// Each pass scrolls to arg1, then steps selectedIndex and reposts to the
				// activity's handler after 20 ms. This repeats until selectedIndex reaches
				// thumbWidth or needsRefresh turns false; starting from 0 with thumbWidth 3, that
				// is three more passes.
				if (activity.selectedIndex < activity.thumbWidth && activity.needsRefresh) {
					activity.selectedIndex++;
					
					Message m = new Message();
					m.what = 101;
					m.arg1 = activity.selectedIndex;
					activity.handler.sendMessageDelayed(m, 20);
				}
				break;
			case 103:
				activity.progressDialog.dismiss();
				activity.submitting = false;
				Common.shortToast(R.string.over_used);
				break;
		}
	}

}
