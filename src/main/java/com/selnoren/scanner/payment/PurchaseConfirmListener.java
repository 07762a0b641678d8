/*
 * Handles the dialog shown before an MM purchase: OK dismisses it and starts the purchase on the
 * owning fragment, while Cancel only dismisses it.
 */
package com.selnoren.scanner.payment;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class PurchaseConfirmListener implements DialogCallback {
	final PurchaseFragment fragment;

	PurchaseConfirmListener(PurchaseFragment purchaseFragment) {
		fragment = purchaseFragment;
	}

	@Override
	public void onOk(View v, Dialog dialog) {
		dialog.dismiss();
		fragment.startMmPurchase();
	}

	@Override
	public void onCancel(View v, Dialog dialog) {
		dialog.dismiss();
	}

}
