/*
 * Runs on a background thread to encrypt the contacts database into a new time-named backup folder
 * and zip the stored images beside it, reporting the outcome through the handler.
 */
package com.selnoren.scanner.db.backup;

import android.os.Handler;

import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.io.File;

class BackupCreateTask implements Runnable {
	final BackupManager manager;

	private final Handler handler;

	BackupCreateTask(BackupManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void run() {
		File dbFile = App.getInstance().getDatabasePath("ry_card.db");
		
		// A missing database or zero contacts ends the task with message -1 and writes nothing.
		if (dbFile.exists() && ContactDataManager.getInstance().getContactCount() != 0) {
			
			File cipherFile = BackupPaths.backupCipherPattern;
			cipherFile = new File(String.format(cipherFile.getAbsolutePath(),
					manager.buildBackupName("")));

			BackupExporter backupExporter = new BackupExporter(handler);
			// The && skips zipping when encryption fails, and the zip path adds ".zip" to the
			// cipher path, giving backup_cipher and backup_cipher.zip, the pair BackupDirFilter
			// looks for; either failure sends -100.
			if (backupExporter.encryptFile(dbFile, cipherFile)
					&& backupExporter.exportFiles(new File(StoragePaths.picDir), new File(cipherFile.getAbsoluteFile()
				+ ".zip"))) {
				backupExporter.notifyExportDone(null);
			} else {
				handler.sendEmptyMessage(-100);
			}
			
		} else {
			handler.sendEmptyMessage(-1);
		}
	}
}
