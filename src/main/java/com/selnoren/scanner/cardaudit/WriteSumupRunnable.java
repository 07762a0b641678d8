/*
 * Runnable that writes the given contacts summary to the SD card through FileUtil, on whichever
 * thread runs it.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.util.ContactScanner;
import com.selnoren.scanner.util.FileUtil;

class WriteSumupRunnable implements Runnable {
	final CardAuditActivity activity;

	private final ContactScanner.KokContactsSumup sumup;

	WriteSumupRunnable(CardAuditActivity activity,
			ContactScanner.KokContactsSumup sumup) {
		this.activity = activity;
		this.sumup = sumup;
	}

	@Override
	public void run() {
		FileUtil.writeKokConatctSumupToSdCard(this.sumup);
	}
}
