/*
 * On click, shows a message dialog built from the ok_verify and c_is_save strings, whose
 * SaveConfirmCallback finishes the activity on OK and only closes on cancel.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.widget.DialogHelper;

class SaveConfirmClickListener implements View.OnClickListener {
	final CardAuditActivity activity;

	SaveConfirmClickListener(CardAuditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper
				.createMessageDialog(
						this.activity,
						this.activity
								.getString(R.string.ok_verify),
						this.activity
								.getString(R.string.c_is_save),
						new SaveConfirmCallback(this)).show();
	}
}
