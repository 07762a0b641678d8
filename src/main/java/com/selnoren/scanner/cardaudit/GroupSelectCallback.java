/*
 * OK on the group dialog replaces the activity's groups with the adapter's list; cancel leaves
 * them as they were.
 */
package com.selnoren.scanner.cardaudit;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class GroupSelectCallback implements DialogCallback {
	final CardAuditActivity activity;

	private final AccountGroupAdapter groupAdapter;

	GroupSelectCallback(CardAuditActivity activity,
			AccountGroupAdapter groupAdapter) {
		this.activity = activity;
		this.groupAdapter = groupAdapter;
	}

	@Override
	public void onOk(View v, Dialog d) {
		d.dismiss();

		// Clearing and refilling keeps the activity's own list object instead of sharing the
		// adapter's.
		activity.groups.clear();
		activity.groups.addAll(groupAdapter.getGroups());
	}

	@Override
	public void onCancel(View v, Dialog d) {
		d.dismiss();
	}
}
