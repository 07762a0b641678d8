/*
 * Replaces the app's live contacts database with the decrypted temporary copy at
 * BackupPaths.tempDbFile, then reports message 50.
 */
package com.selnoren.scanner.db.backup;

import android.content.ContentResolver;
import android.os.Handler;

import com.selnoren.scanner.App;
import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.db.ContactProvider;
import com.selnoren.scanner.util.FileHelper;

import java.io.File;

public class DatabaseRestorer {

	private final String tag = "DBRestore";
	private Handler handler;
	private ContentResolver resolver;

	public DatabaseRestorer(Handler handler) {
		this.handler = handler;
		this.resolver = App.getInstance().getContentResolver();
	}

	/**
	 * <pre>
	 * clean the db, move restored db to new location
	 * </pre>
	 * 
	 * 50 % completed
	 */
	public void restore() {

		// The connections are closed first because the database file is deleted and overwritten
		// below.
		ContactProvider.closeDatabase();
		ContactDbHelper.getInstance(App.getInstance()).close();

		File dbFile = App.getInstance().getDatabasePath("ry_card.db");
		if (dbFile.exists()) {
			dbFile.delete();
		}
		
		if(!dbFile.getParentFile().exists()){
			dbFile.getParentFile().mkdirs();
		} 
		
		// The temporary file is deleted right after the copy call returns.
		FileHelper.copy(BackupPaths.tempDbFile, dbFile);
		BackupPaths.tempDbFile.delete();

		handler.sendEmptyMessage(50);
	}
}
