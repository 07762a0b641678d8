/*
 * Runs when the user confirms the chosen backup version. It marks the fragment as restoring, shows
 * the non-cancelable progress dialog and starts BackupManager's restore with the fragment's
 * handler, which clears restoring on result 200 or -200.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

import com.selnoren.scanner.db.backup.BackupManager;
import com.selnoren.scanner.db.backup.BackupPaths;
import com.selnoren.scanner.util.L;

import java.io.File;

class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final RestoreDialogCallback owner;
	private final String[] versions;
	private final BackupManager backups;

	RestoreConfirmListener(RestoreDialogCallback ownerInstance, String[] versions, BackupManager backups) {
		owner = ownerInstance;
		this.versions = versions;
		this.backups = backups;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A second confirmation while a restore is still running is ignored.
		if (owner.fragment.restoring) {
			return;
		} else {
			L.d("TreasureBoxFragment", "PositiveButton onClick");
			owner.fragment.showRestoreProgress();
			owner.fragment.restoring = true;
			// selectedVersion is the index set by VersionChoiceListener or clamped by
			// RestoreDialogCallback; it indexes the same array shown in the list.
			String backupVersionDir = versions[owner.fragment.selectedVersion];
			File backupDir = new File(BackupPaths.databasesBackupDir, backupVersionDir);
			backups.startRestore(backupDir, owner.fragment.handler);
			L.d("TreasureBoxFragment", "restore finished!!!");
		}
	}
}
