/*
 * Polling step for SyncFragment: shows App.syncProgress as a percentage and reposts itself after
 * 200 ms. At -1 it restores the idle state; at 100 it shows a success toast, stops the spin and
 * schedules SyncResetRunnable.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
import android.os.Handler;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;

class SyncProgressUpdater implements Runnable
{
	final SyncFragment syncFragment;

	SyncProgressUpdater(SyncFragment syncFragment)
	{
		this.syncFragment = syncFragment;
	}

	@Override
	public void run()
	{
		this.syncFragment.mainBackUp.setEnabled(false);
		// Rounds to one decimal: 42.37 times 10 is 423.7, Math.round gives 424, and dividing by
		// 10F gives 42.4, shown as 42.4%.
		this.syncFragment.mainProgress.setText(Math.round(App.syncProgress * 10F) / 10F + "%");
		// Posted before the checks so that removeCallbacks below can cancel it within the same
		// run.
		this.syncFragment.progressHandler.postDelayed(this.syncFragment.progressUpdater, 200L);
		if (App.syncProgress == -1F)
		{
			// The -1 path resets everything at once, including syncInProgress, so a new tap can
			// start another sync right away.
			this.syncFragment.mainBackUp.setEnabled(true);
			this.syncFragment.mainProgress.setText(R.string.sync_tip);
			this.syncFragment.progressHandler.removeCallbacks(this.syncFragment.progressUpdater);
			App.syncInProgress = false;
			this.syncFragment.mainBackUp.clearAnimation();
		}

		if (App.syncProgress == 100F)
		{
			this.syncFragment.mainBackUp.setEnabled(true);
			Common.shortToast(R.string.sync_success);
			this.syncFragment.mainBackUp.clearAnimation();

			// After a success, syncInProgress stays set, and SyncResetRunnable restores the tip one
			// second later.
			new Handler().postDelayed(new SyncResetRunnable(this), 1000L);
			// Cancelled after the reset is scheduled, so no further update overwrites the tip that
			// the reset writes.
			this.syncFragment.progressHandler.removeCallbacks(this.syncFragment.progressUpdater);
		}
	}
}
