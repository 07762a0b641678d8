/*
 * Dialog callback for SettingFragment whose OK and cancel actions behave the same: each one only
 * dismisses the dialog.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class DismissDialogListener implements DialogCallback
{
	final SettingFragment settingsFragment;

	DismissDialogListener(SettingFragment settingsFragment)
	{
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onCancel(View view, Dialog dialog)
	{
		dialog.dismiss();
	}

	@Override
	public void onOk(View view, Dialog dialog)
	{
		dialog.dismiss();
	}
}
