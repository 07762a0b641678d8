/*
 * Dialog callback for the purchase fragment; OK and cancel both only dismiss the dialog.
 */
package com.selnoren.scanner.payment;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class DismissListener implements DialogCallback {
	final PurchaseFragment fragment;

	DismissListener(PurchaseFragment fragment) {
		this.fragment = fragment;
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
