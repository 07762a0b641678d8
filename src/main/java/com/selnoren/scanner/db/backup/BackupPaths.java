/*
 * Shared external storage locations: restore decrypts into tempDbFile and DatabaseRestorer copies
 * from it, and backupCipherPattern is a String.format template whose %s is the backup folder name.
 */
package com.selnoren.scanner.db.backup;

import android.os.Environment;

import java.io.File;

public interface BackupPaths {
	String bcrDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/bcr/";
	String appDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/RYSCanner/";
	File databasesBackupDir = new File(appDir, "databases_backup");
	File tempDbFile = new File(databasesBackupDir, "temp_card_xxxx99876798.db");
	File backupCipherPattern = new File(databasesBackupDir,
			"%s/backup_cipher");
}
