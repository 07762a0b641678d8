/*
 * Saves and loads one serialized counter object in a hidden file under the app directory, using
 * Java object streams. A missing, unreadable or wrong-typed file reads back as a fresh counter,
 * and write failures are only logged.
 */
package com.selnoren.scanner.util;

import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.util.ContactScanner.KokContactsSumup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SD-card copy of the saved-card counter.
 */
public class FileUtil {

	private static final String SUMUP_FILE = StoragePaths.appDir + "/.sumup";

	/**
	 * The counter saved on the SD card, or a zero counter when there is none.
	 */
	public static KokContactsSumup getKokContactSumupFromSdCard() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(SUMUP_FILE));
			return (KokContactsSumup) in.readObject();
		} catch (Exception e) {
			// Any failure lands here, including a file not written yet or a ClassCastException
			// from the cast above.
			return new KokContactsSumup();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void writeKokConatctSumupToSdCard(KokContactsSumup sumup) {
		ObjectOutputStream out = null;
		try {
			// createFile makes the parent folders first; null means the file could not be made, so
			// nothing is written.
			File file = FileHelper.createFile(SUMUP_FILE);
			if (file == null) {
				return;
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(sumup);
		} catch (Exception e) {
			L.printStatckTrack(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
