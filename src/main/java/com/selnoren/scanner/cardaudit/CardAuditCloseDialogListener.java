/*
 * Callback for the edit screen's close dialog: cancel only dismisses, while OK dismisses, hands
 * the current section back as the result and finishes the edit activity.
 */
package com.selnoren.scanner.cardaudit;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class CardAuditCloseDialogListener implements DialogCallback {
	CardAuditCloseDialogListener(CardAuditEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onOk(View view, Dialog dialog) {
		dialog.dismiss();
		Intent intent = new Intent(this.activity, CardAuditActivity.class);
		intent.putExtra("section", this.activity.section);
		// Result code 302 carries the section extra back to the activity that started the edit
		// screen for a result.
		this.activity.setResult(302, intent);
		this.activity.finish();
	}
	
	final CardAuditEditActivity activity;
}
