/*
 * Keeps one shared instance that starts backup and restore tasks, each on a new thread reporting
 * through the caller's handler, and names, lists and deletes backup folders under
 * BackupPaths.databasesBackupDir.
 */
package com.selnoren.scanner.db.backup;

import android.os.Handler;

import com.selnoren.scanner.util.FileHelper;
import com.selnoren.scanner.util.L;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Starts backups and restores on background threads and lists existing backups.
 */
public class BackupManager {

	private static BackupManager instance;

	private BackupManager() {
	}

	public static synchronized BackupManager getInstance() {
		if (instance == null){
			instance = new BackupManager();
		}
		return instance;
	}

	/**
	 * Joins year, month, day, hour, minute and second with dashes, without zero padding, then
	 * appends tail; Calendar months start at 0, so month 0 is written as 1. Unpadded fields make
	 * string order differ from time order, which is why listBackups sorts by modification time.
	 */
	String buildBackupName(String tail) {
		StringBuilder builder = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		builder.append(cal.get(Calendar.YEAR)).append("-")
				.append(cal.get(Calendar.MONTH) + 1).append("-")
				.append(cal.get(Calendar.DATE)).append("-")
				.append(cal.get(Calendar.HOUR_OF_DAY)).append("-")
				.append(cal.get(Calendar.MINUTE)).append("-")
				.append(cal.get(Calendar.SECOND));
		return builder.append(tail).toString();
	}

	public void startBackup(Handler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("you'd better give a handler to reflect the progress to user");
		}
		new Thread(new BackupCreateTask(this, handler)).start();
	}

	public void deleteBackup(File backup) {
		FileHelper.deleteDir(backup);
	}

	public void startRestore(File backupFile, Handler handler) {
		// The preference is written before the handler check, so it is set even when the call
		// throws.
		L.editIBooleanPreference("bNeedCompile", true);
		if (handler == null) {
			throw new IllegalArgumentException("you'd better give a handler to reflect the progress to user");
		}
		new Thread(new BackupRestoreTask(this, backupFile, handler)).start();
	}

	/**
	 * Returns folder names only, newest first, so callers rebuild full paths against
	 * databasesBackupDir; a missing folder or a listing exception yields null rather than an empty
	 * array.
	 */
	public String[] listBackups() {
		File[] backups = null;
		try{
			backups = BackupPaths.databasesBackupDir
					.listFiles(new BackupDirFilter(this));
		}catch(Exception ex){
			
		}
		if (backups != null) {
			Arrays.sort(backups, new BackupDirComparator(this));
			String[] list = new String[backups.length];
			for (int i = 0; i < backups.length; i++) {
				list[i] = backups[i].getName();
			}
			return list;
		}
		return null;
	}
}
