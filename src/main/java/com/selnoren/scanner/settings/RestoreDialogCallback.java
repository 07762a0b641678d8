/*
 * Handles the restore hint dialog. On OK it lists backup versions and opens a single-choice
 * chooser. Selection goes to VersionChoiceListener, confirmation to RestoreConfirmListener and
 * long-press to VersionLongClickListener, and all three share the same version array.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.db.backup.BackupManager;
import com.selnoren.scanner.widget.DialogCallback;

class RestoreDialogCallback implements DialogCallback {
	final TreasureBoxFragment fragment;

	RestoreDialogCallback(TreasureBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOk(View view, Dialog dialog) {
		dialog.dismiss();
		BackupManager backupManager = BackupManager.getInstance();
		String[] backupVersions = backupManager.listBackups();
		// With no backups there is nothing to choose, so the user is asked to back up first.
		if (backupVersions == null || backupVersions.length == 0) {
			Common.shortToast(R.string.card_setting_restore_pls_backup_first);
			return;
		}
		// selectedVersion is kept between openings, so after a deletion it can point past the end;
		// with 2 versions left and 2 stored, it falls back to 0.
		if (fragment.selectedVersion >= backupVersions.length) {
			fragment.selectedVersion = 0;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.card_setting_restore_pls_choose_version)
				.setSingleChoiceItems(backupVersions, fragment.selectedVersion, new VersionChoiceListener(this))
				.setPositiveButton(R.string.ok, new RestoreConfirmListener(this, backupVersions, backupManager))
				.setNegativeButton(R.string.cancel, null).create();
		// Set on the created dialog's list view; the chooser is passed along so it can be
		// dismissed when a version is deleted.
		alertDialog.getListView().setOnItemLongClickListener(new VersionLongClickListener(this, backupVersions, alertDialog));
		alertDialog.show();
	}

	@Override
	public void onCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
