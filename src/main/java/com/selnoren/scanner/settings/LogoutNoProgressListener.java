/*
 * Logout without a progress dialog or contact wipe: clears the data store's groups, marks the
 * fragment logged out and refreshes it, dismisses the dialog, then stops the message service, all
 * on the calling thread.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

import com.selnoren.scanner.App;
import com.selnoren.scanner.sync.SyncManager;

class LogoutNoProgressListener implements android.content.DialogInterface.OnClickListener
{
	final SettingFragment settingsFragment;

	LogoutNoProgressListener(SettingFragment settingsFragment)
	{
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		App.getInstance().getDataStore().clearGroups();
    	this.settingsFragment.loggedIn = false;
    	this.settingsFragment.refreshSettings();
		dialog.dismiss();
		SyncManager.getInstance().stopMessageService();
	}
}
