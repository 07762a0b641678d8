/*
 * Runnable that starts SyncService again through the App instance. CardCommitCallback posts it
 * after a 409 reply, and it never reads its owner.
 */
package com.selnoren.scanner.sync;

import com.selnoren.scanner.App;

class CardCommitRetry implements Runnable {

	final CardCommitCallback owner;

	CardCommitRetry(CardCommitCallback cardCommitCallback) {
		owner = cardCommitCallback;
	}

	@Override
	public void run() {
		App
		.getInstance()
		.startService(
				SyncService.getStartIntent(App
						.getInstance()));

	}
}
