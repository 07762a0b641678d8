/*
 * Dialog callback for BindTask's result dialog; OK and cancel both simply dismiss the dialog.
 */
package com.selnoren.scanner.payment;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class BindDismissListener implements DialogCallback {
    final BindTask task;
    BindDismissListener(BindTask task){
        this.task=task;
    }

	@Override
	public void onOk(View view, Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
