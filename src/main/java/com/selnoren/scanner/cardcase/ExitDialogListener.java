/*
 * Dialog callback for leaving ContactEditActivity: OK dismisses the dialog and finishes the
 * activity, cancel only dismisses it.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class ExitDialogListener implements DialogCallback {

	final ContactEditActivity that;

	ExitDialogListener(ContactEditActivity a) {
		that = a;
	}

	@Override
	public void onOk(View v, Dialog dialog) {
		dialog.dismiss();
		that.finish();
	}

	@Override
	public void onCancel(View v, Dialog dialog) {
		dialog.dismiss();
	}
}
