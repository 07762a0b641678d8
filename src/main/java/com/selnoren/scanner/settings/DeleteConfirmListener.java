/*
 * Deletes one backup version chosen by long-press in the restore chooser, then closes that chooser
 * and restarts the restore flow so the list is rebuilt from what remains on disk.
 */
package com.selnoren.scanner.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.selnoren.scanner.db.backup.BackupManager;
import com.selnoren.scanner.db.backup.BackupPaths;

import java.io.File;

class DeleteConfirmListener implements OnClickListener {
	final VersionLongClickListener owner;
	private final String[] versions;
	private final int position;
	private final AlertDialog dialog;

	DeleteConfirmListener(VersionLongClickListener ownerInstance, String[] versions, int position, AlertDialog alertDialog) {
		owner = ownerInstance;
		this.versions = versions;
		this.position = position;
		dialog = alertDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 删除选定的备份.
		String backupVersionDir = versions[position];
		// The version name is the backup's folder name under the databases backup directory.
		File backupDir = new File(BackupPaths.databasesBackupDir, backupVersionDir);
		BackupManager backupManager = BackupManager.getInstance();
		backupManager.deleteBackup(backupDir);
		this.dialog.dismiss();
		// restoreBackup checks the SD card and any running backup again before showing the hint
		// dialog.
		owner.owner.fragment.restoreBackup();
	}
}
