/*
 * Answer to the save-confirm dialog: OK dismisses it and finishes the listener's activity, cancel
 * just dismisses it.
 */
package com.selnoren.scanner.cardaudit;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class SaveConfirmCallback implements DialogCallback {
	final SaveConfirmClickListener parent;

	SaveConfirmCallback(SaveConfirmClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onOk(View v, Dialog d) {
		d.dismiss();
		parent.activity.finish();
	}

	@Override
	public void onCancel(View v, Dialog d) {
		d.dismiss();
	}

}
