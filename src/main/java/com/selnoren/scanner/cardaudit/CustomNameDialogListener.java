/*
 * Handles the custom name dialog: an empty or already listed name shows a toast and leaves the
 * dialog open, while a new name becomes the section key, is added to the options, saved and shown
 * on the spinner button before the dialog closes.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.util.Common;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.widget.DialogCallback;

class CustomNameDialogListener implements DialogCallback {
	CustomNameDialogListener(CardAuditEditActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onOk(View view, Dialog dialog) {
		String name = this.input.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Common.shortToast(R.string.cannot_empty);
		} else {
			if (this.activity.options.contains(name)) {
				Common.shortToast(R.string.custom_name_existed);
			} else {
				this.activity.section.setKey(name);
				// The new name goes in front of the last two entries
				int size = this.activity.options.size();
				// Example: options [A, B, X, Y] become [A, B, name, X, Y]; at least two options
				// must exist or the index is negative.
				this.activity.options.add(size - 2, name);
				this.activity.saveCustomOption(name);
				this.activity.spinnerButton.setText(name);
				dialog.dismiss();
			}
		}

	}
	
	private final EditText input;
	
	final CardAuditEditActivity activity;
}
