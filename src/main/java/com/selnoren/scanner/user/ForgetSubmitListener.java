/*
 * Sends the typed email to the forget-password endpoint when clicked. ForgetResultCallback gets
 * the same string to pass on to CheckEmailActivity.
 */
package com.selnoren.scanner.user;

import android.view.View;

import com.selnoren.scanner.sync.SyncApi;

class ForgetSubmitListener implements View.OnClickListener {

	final ForgetActivity activity;

	ForgetSubmitListener(ForgetActivity forgetactivity) {
		activity = forgetactivity;
	}

	@Override
	public void onClick(View v) {
		String email = activity.emailInput.getText().toString();
		com.loopj.android.http.RequestParams para = new com.loopj.android.http.RequestParams();
		para.put("email", email);
		SyncApi.fetch("user/forget_pwd", "type_sync", para, new ForgetResultCallback(this, String.class, email));

	}


}
