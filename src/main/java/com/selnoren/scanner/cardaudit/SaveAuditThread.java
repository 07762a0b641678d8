/*
 * Background thread that saves the contact list: a non-VIP user past the limit gets message 103
 * and nothing is saved; otherwise it saves and raises the contact count, and any exception is
 * logged and reported as message 104.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

class SaveAuditThread extends Thread {
	final CardAuditActivity activity;
	
	private final ArrayList list;
	
	SaveAuditThread(CardAuditActivity activity, ArrayList list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		try {
			if (!App.getInstance().isVip()) {
				if(activity.isLimitReached()){
					activity.handler.sendEmptyMessage(103);
					return;
				}
			}
			
			activity.saveContact(list);
			App.getInstance().increaseContactCount();
		} catch (Exception ex) {
			L.e(TAG, "auditSava:" + ex.getLocalizedMessage());
			activity.handler.sendEmptyMessage(104);
		}
	}
	
	private static final String TAG = "CardAuditActivity";
}
