/*
 * Orders backup folders newest first by last-modified time, for sorting in
 * BackupManager.listBackups.
 */
package com.selnoren.scanner.db.backup;

import java.io.File;
import java.util.Comparator;

class BackupDirComparator implements Comparator {

	final BackupManager manager;

	BackupDirComparator(BackupManager manager) {
		this.manager = manager;
	}

	public int compareByLastModifiedDesc(File file1, File file2) {
		Long last1 = new Long(file1.lastModified());
		Long last2 = new Long(file2.lastModified());
		// Negating reverses the ascending order of Long.compareTo; its result is -1, 0 or 1, so
		// negation cannot overflow.
		return -last1.compareTo(last2);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByLastModifiedDesc((File) arg0, (File) arg1);
	}
}
