/*
 * Click listener for a view dialog's cancel button that passes the inflated dialog view and the
 * Dialog to DialogCallback.onCancel, and does nothing when the callback is null.
 */
package com.selnoren.scanner.widget;

import android.app.Dialog;
import android.view.View;

class ViewDialogCancelListener implements View.OnClickListener {
	ViewDialogCancelListener(DialogCallback callback, View view, Dialog dialog) {
		this.callback = callback;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onCancel(view, dialog);
		}
	}

	private final DialogCallback callback;
	private final View view;
	private final Dialog dialog;
}
