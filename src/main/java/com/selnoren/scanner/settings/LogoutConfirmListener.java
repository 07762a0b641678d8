/*
 * On confirming logout, clears the data store's groups at once, then starts a LogoutTask that
 * closes this dialog, clears contacts in the background behind a progress dialog, and resets the
 * fragment.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

import com.selnoren.scanner.App;

class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final SettingFragment settingsFragment;

	LogoutConfirmListener(SettingFragment settingsFragment)
	{
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		App.getInstance().getDataStore().clearGroups();
    	LogoutTask logoutTask = new LogoutTask(this, dialog);
    	logoutTask.execute();
	}
}
