/*
 * Confirm-button handler that replaces the confirm dialog with a progress dialog, kept on the
 * activity so LoginCallback can dismiss it, and then calls login with the stored email and
 * password.
 */
package com.selnoren.scanner.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mpdesigner.android.R;

class LoginConfirmListener implements DialogInterface.OnClickListener {
	final LoginActivity loginActivity;

	LoginConfirmListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		loginActivity.progressDialog = new ProgressDialog(loginActivity);
		loginActivity.progressDialog.setTitle(R.string.login_ing);
		loginActivity.progressDialog.setMessage(loginActivity.getString(R.string.login_ing));
		loginActivity.progressDialog.show();
		// Touching outside cannot cancel it, so only the back key reaches LoginCancelListener and
		// aborts the login.
		loginActivity.progressDialog.setCanceledOnTouchOutside(false);
		loginActivity.progressDialog.setOnCancelListener(new LoginCancelListener(this));
		loginActivity.login(loginActivity.email, loginActivity.password);
	}
}
