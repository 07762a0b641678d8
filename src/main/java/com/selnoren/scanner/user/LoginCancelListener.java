/*
 * Runs when the login progress dialog is cancelled by the back key: it sets loggingIn so pending
 * LoginCallback replies are ignored, shows a toast and closes the activity.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.util.Common;
import android.content.DialogInterface;

import com.mpdesigner.android.R;

class LoginCancelListener implements DialogInterface.OnCancelListener {

	final LoginConfirmListener clickListener;

	LoginCancelListener(LoginConfirmListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		clickListener.loginActivity.loggingIn = true;
		Common.shortToast(R.string.login_canceled);
		clickListener.loginActivity.finish();
	}
}
