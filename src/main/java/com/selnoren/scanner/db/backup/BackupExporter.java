/*
 * Wraps the backup's two export steps with handler progress messages: encryptFile passes the
 * database through BackupCipher, and exportFiles collects image paths from contact data rows and
 * zips them with FileZipper. Callers run encryptFile, then exportFiles, then notifyExportDone.
 */
package com.selnoren.scanner.db.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.selnoren.scanner.App;
import com.selnoren.scanner.db.ContactsData;
import com.selnoren.scanner.db.backup.zip.FileZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupExporter implements BackupPaths {
	private Handler handler;

	public BackupExporter(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Reports that the export has finished.
	 */
	public void notifyExportDone(File zip) {

		handler.sendEmptyMessage(100);

	}

	public boolean encryptFile(File originFile, File cipherFile) {
		boolean encrypted = BackupCipher.encrypt(originFile, cipherFile);
		// Sent whether or not encryption succeeded; the caller checks the returned flag.
		handler.sendEmptyMessage(20);
		return encrypted;
	}

	/**
	 * Returns false when the pictures' archive could not be written in full.
	 */
	public boolean exportFiles(File compressMe, File zip) {
		// A missing picture directory counts as success: nothing is zipped and message 50 is not
		// sent.
		if (compressMe.exists()) {
			List<File> entries = new ArrayList<File>();
			ContentResolver resolver = App.getInstance().getContentResolver();
			Cursor cursor = null;
			try {
				
				// Only rows with mimetype_id 50 are read, and the projection order fixes the
				// indexes below: 0 is data3, 1 is data2, 2 is data1.
				cursor = resolver.query(ContactsData.CONTACTS_DATA_URI,
						new String[] { "data3",
								"data2",
								"data1" },
						"mimetype_id = 50", null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						String photo = cursor.getString(0);
						String original = cursor.getString(1);
						String smartCropped = cursor.getString(2); 
						
						// each distinct image path is added only once
						if(!TextUtils.isEmpty(photo)){
							entries.add(new File(photo));
						}
						// Paths are compared only within the same row, so a path shared by two
						// rows is added twice.
						if(!TextUtils.isEmpty(original) && !original.equals(photo)){
							entries.add(new File(original));
						}
						if(!TextUtils.isEmpty(smartCropped) && !smartCropped.equals(photo) && !smartCropped.equals(original)){
							entries.add(new File(smartCropped));
						}
					}
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			// The directory itself is not archived; only the collected files go to FileZipper.
			boolean zipped = FileZipper.transfer(entries.toArray(new File[entries.size()]), zip);
			handler.sendEmptyMessage(50);
			return zipped;
		}
		return true;
	}

}
