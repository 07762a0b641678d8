/*
 * Dialog callback for PanelActivity: cancel only dismisses the dialog, while OK dismisses it and
 * then asks the activity to add a shortcut.
 */
package com.selnoren.scanner;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class PanelDialogListener implements DialogCallback
{
	final PanelActivity panelActivity;

	PanelDialogListener(PanelActivity panelActivity)
	{
		this.panelActivity = panelActivity;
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
        panelActivity.addShortcut();
	}
}
