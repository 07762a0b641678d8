/*
 * Accepts only directories that hold both files a backup creates, so listBackups skips other
 * entries in the backup folder.
 */
package com.selnoren.scanner.db.backup;

import java.io.File;
import java.io.FileFilter;

class BackupDirFilter implements FileFilter {
	final BackupManager manager;

	BackupDirFilter(BackupManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			String[] files = file.list();
			// list() returns null for a non-directory or on an I/O error, and fewer than two
			// entries cannot hold both files.
			if (files != null && files.length >= 2) {
				int count = 0;
				for (String name : files) {
					if (name.equalsIgnoreCase("backup_cipher")) {
						count++;
					}

					if (name.equalsIgnoreCase("backup_cipher.zip")) {
						count++;
					}
				}

				if (count >= 2) {
					return true;
				}
			}
		}

		return false;
	}
}
