/*
 * Runs on a background thread to restore one backup folder: the database is decrypted and swapped
 * in first, then the image archive is unpacked into the picture directory, and the handler gets
 * 200 or -200 depending only on the unzip result. Afterwards, for a logged-in user, the database
 * is closed and an account created.
 */
package com.selnoren.scanner.db.backup;

import android.os.Handler;

import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.db.accessor.AccountStore;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.L;

import java.io.File;

class BackupRestoreTask implements Runnable {
	final BackupManager manager;

	private final File backupDir;
	private final Handler handler;

	BackupRestoreTask(BackupManager manager, File backupFile, Handler handler) {
		this.manager = manager;
		// The File given must be the backup folder itself, since both backup_cipher and
		// backup_cipher.zip are resolved inside it.
		this.backupDir = backupFile;
		this.handler = handler;
	}

	@Override
	public void run() {
		File cipherFile = new File(backupDir, "backup_cipher");
		BackupImporter backupImporter = new BackupImporter(handler);
		
		L.d("BackupSingleleton", "restore.db START");
		backupImporter.decryptAndRestore(cipherFile, BackupPaths.tempDbFile);
		L.d("BackupSingleleton", "restore.db END");
		
		boolean unzipped = backupImporter.unzipFiles(new File(backupDir, "backup_cipher.zip"),	new File(StoragePaths.picDir));
		
		L.d("BackupSingleleton", "restore.images END");
		
		if (unzipped) {
			backupImporter.notifyImportDone(null);
		} else {
			handler.sendEmptyMessage(-200);
		}
		L.d("BackupSingleleton", "restore.sharePreference END");
		
		// Runs after the result message, whichever message was sent.
		if (App.getInstance().isLoggedIn()){
			ContactDataManager.getInstance().closeDatabase();
			AccountStore.getInstance().createAccount();
		}
	}
}
