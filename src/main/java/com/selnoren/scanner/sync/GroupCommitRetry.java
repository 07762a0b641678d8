/*
 * Runnable that starts SyncService again through the App instance. GroupCommitCallback posts it
 * after a 409, and it never reads its owner.
 */
package com.selnoren.scanner.sync;

import com.selnoren.scanner.App;

class GroupCommitRetry implements Runnable {

	final GroupCommitCallback owner;

	GroupCommitRetry(GroupCommitCallback gcc) {
		owner = gcc;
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
