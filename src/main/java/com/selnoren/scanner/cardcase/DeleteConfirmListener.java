/*
 * Handles the delete confirmation for the contact open in ContactEditActivity. OK deletes the
 * contact locally, starts the sync service only when wifi is connected, broadcasts the deletion,
 * returns RESULT_OK and closes the activity; cancel only dismisses the dialog.
 */
package com.selnoren.scanner.cardcase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.widget.DialogCallback;

class DeleteConfirmListener implements DialogCallback {

	final ContactEditActivity that;

	DeleteConfirmListener(ContactEditActivity a) {
		that = a;
	}

	@Override
	public void onOk(View v, Dialog dialog) {
		// Delete from local
		final ContactDataManager manager = ContactDataManager.getInstance();
		manager.deleteContact(that.contact.getId());
		if (SyncManager.getInstance().isWifiConnected()) {
			that.startService(SyncService.getStartIntent(that));
		}
		// Other components learn of the deletion through this broadcast, keyed by contact_id.
		final Intent intent = new Intent("scanner.action.local_delete");
		intent.putExtra("contact_id", that.contactId);
		that.sendBroadcast(intent);
		that.setResult(Activity.RESULT_OK, null);
		dialog.dismiss();
		that.finish();
	}

	@Override
	public void onCancel(View v, Dialog dialog) {
		dialog.dismiss();
	}
}
