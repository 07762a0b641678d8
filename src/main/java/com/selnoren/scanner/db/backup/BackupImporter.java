/*
 * Drives the two restore steps for one backup folder: decryptAndRestore decrypts the cipher file
 * into a temporary database and lets DatabaseRestorer swap it in, and unzipFiles unpacks the image
 * archive between messages 160 and 190.
 */
package com.selnoren.scanner.db.backup;

import android.content.ContentResolver;
import android.os.Handler;

import com.selnoren.scanner.App;
import com.selnoren.scanner.db.backup.zip.FileZipper;

import java.io.File;

public class BackupImporter implements BackupPaths {
	private Handler handler;
	private ContentResolver resolver;

	public BackupImporter(Handler handler) {
		this.handler = handler;
		this.resolver = App.getInstance().getContentResolver();
	}

	/**
	 * Reports that the import has finished.
	 */
	public void notifyImportDone(File unzipFile) {
		handler.sendEmptyMessage(200);
	}

	public void decryptAndRestore(File cipherFile, File restoredTempDB) {
		// decrypt reports no result, so restore() runs after it in every case.
		BackupCipher.decrypt(cipherFile, restoredTempDB);
		new DatabaseRestorer(handler).restore();
	}

	public boolean unzipFiles(File picZip, File targetFolder) {
		handler.sendEmptyMessage(160);
		boolean unzipped = FileZipper.transfer(picZip, targetFolder);

		handler.sendEmptyMessage(190);
		return unzipped;
	}
}
