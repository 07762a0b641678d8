/*
 * On dialog cancel, hands the activity a Back key press with a null event, as if Back were
 * pressed.
 */
package com.selnoren.scanner.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class CancelListener implements DialogInterface.OnCancelListener {
	Activity activity;

	public CancelListener(Activity a) {
		this.activity = a;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
