/*
 * Closes the AlertDialog it was given when the clicked view, the back button of LoginActivity's
 * privilege dialog, is pressed.
 */
package com.selnoren.scanner.user;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final LoginActivity activity;
	private final AlertDialog dialog;

	DismissDialogListener(LoginActivity loginactivity, AlertDialog alertdialog) {
		activity = loginactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
