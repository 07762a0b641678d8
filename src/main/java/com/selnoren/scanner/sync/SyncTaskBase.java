package com.selnoren.scanner.sync;

import com.selnoren.scanner.App;

public abstract class SyncTaskBase
{
	protected int total = 0;
	protected int progress = 0;

	// A failed request ends the run: the running flag is cleared and -1 tells the progress pollers.
	static void syncFailed() {
		App.syncTaskRunning = false;
		App.syncProgress = -1f;
	}
}
