/*
 * Runnable for SettingFragment that watches App.syncProgress on the given handler. When the sync
 * fails (-1) or succeeds (100), it restores the sync detail text, enables the sync layout and
 * clears App.syncInProgress; success also shows a toast.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
import android.os.Handler;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;

class SyncProgressPoller implements Runnable
{
	private final Handler handler;
	final SettingFragment settingsFragment;

	SyncProgressPoller(SettingFragment settingsFragment, Handler handler)
	{
		this.settingsFragment = settingsFragment;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		// Reschedules itself every 500 ms before checking. removeCallbacks cancels that post once
		// App.syncProgress reaches -1 or 100.
		this.handler.postDelayed(this, 500L);
		// Both checks use exact float equality, so only exactly -1 or 100 stops polling; a value
		// such as 99.99 keeps it going.
		if (App.syncProgress == -1F)
		{
			settingsFragment.syncTimeText.setText(R.string.card_setting_textview_synchronize_card_detail);
			settingsFragment.syncLayout.setEnabled(true);
			this.handler.removeCallbacks(this);
			App.syncInProgress = false;
		}

		if (App.syncProgress == 100F)
		{
			Common.shortToast(R.string.sync_success);
			settingsFragment.syncTimeText.setText(R.string.card_setting_textview_synchronize_card_detail);
			settingsFragment.syncLayout.setEnabled(true);
			handler.removeCallbacks(this);
			App.syncInProgress = false;
		}
	}
}
