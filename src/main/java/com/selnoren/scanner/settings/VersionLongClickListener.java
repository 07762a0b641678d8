/*
 * Long-pressing a version opens a delete confirmation. DeleteConfirmListener gets the same version
 * array, the pressed position and the chooser dialog, so it can delete that backup and close the
 * chooser.
 */
package com.selnoren.scanner.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.mpdesigner.android.R;

class VersionLongClickListener implements OnItemLongClickListener {
	final RestoreDialogCallback owner;
	private final String[] versions;
	private final AlertDialog dialog;

	VersionLongClickListener(RestoreDialogCallback ownerInstance, String[] versions2, AlertDialog alertDialog) {
		owner = ownerInstance;
		versions = versions2;
		dialog = alertDialog;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog apAlertDialog = new AlertDialog.Builder(owner.fragment.getActivity())
				.setTitle(R.string.card_setting_restore_delete_this_copy)
				.setPositiveButton(R.string.ok, new DeleteConfirmListener(this, versions, position, dialog))
				.setNegativeButton(R.string.cancel, null).create();
		apAlertDialog.show();
		// Returns false, so the long press is reported as not consumed.
		return false;
	}
}
