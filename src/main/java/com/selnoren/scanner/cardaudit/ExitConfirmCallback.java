/*
 * Dialog callback for leaving the audit screen: OK dismisses the dialog and finishes the activity,
 * cancel only dismisses it.
 */
package com.selnoren.scanner.cardaudit;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class ExitConfirmCallback implements DialogCallback {
	final CardAuditActivity activity;

	ExitConfirmCallback(CardAuditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(View v, Dialog d) {
		d.dismiss();
		activity.finish();
	}

	@Override
	public void onCancel(View v, Dialog d) {
		d.dismiss();
	}
}
