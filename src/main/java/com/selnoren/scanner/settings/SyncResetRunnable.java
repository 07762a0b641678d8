package com.selnoren.scanner.settings;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;

/**
 * Runs one second after a successful sync, restoring the idle tip and clearing syncInProgress.
 */
class SyncResetRunnable implements Runnable
{
	final SyncProgressUpdater updater;

	SyncResetRunnable(SyncProgressUpdater updater)
	{
		this.updater = updater;
	}

	@Override
	public void run()
	{
		this.updater.syncFragment.mainProgress.setText(R.string.sync_tip);
		App.syncInProgress = false;
	}
}
