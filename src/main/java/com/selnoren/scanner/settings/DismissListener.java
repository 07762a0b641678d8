/*
 * Click listener for a SettingFragment dialog that dismisses the dialog whichever button was
 * pressed, since which is never checked.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener
{
	final SettingFragment settingsFragment;

	DismissListener(SettingFragment settingsFragment)
	{
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
