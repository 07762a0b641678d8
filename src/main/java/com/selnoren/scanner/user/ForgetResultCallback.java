/*
 * Handles the forget-password reply for ForgetSubmitListener. On success it starts
 * CheckEmailActivity with the submitted email and flag 12, which selects the reset-password texts
 * and resend action there.
 */
package com.selnoren.scanner.user;

import android.content.Intent;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;

class ForgetResultCallback extends com.async.http.client.GsonResponseHandler<String> {

	final ForgetSubmitListener forgetListener;
	private final String email;

	ForgetResultCallback(ForgetSubmitListener eventlistener, Type type, String email) {
		super(type);
		forgetListener = eventlistener;
		this.email = email;
	}


	@Override
	public void onGsonSuccess(int i, String s) {
		Intent intent = new Intent();
		intent.putExtra("email", email);
		intent.putExtra("intent_flag_action", 12);
		// The listener's activity field supplies the context for starting the new screen.
		intent.setClass(forgetListener.activity, CheckEmailActivity.class);
		forgetListener.activity.startActivity(intent);
	}

	@Override
	public void onHttpFailure(HttpResponseException httpresponseexception, String rawerrorjson) {
		L.e("LoginActivity", String.format("%d %s %s", new Object[] {
				Integer.valueOf(httpresponseexception.getStatusCode()), httpresponseexception.getMessage(), rawerrorjson
		}));
		
		// Status 404 gives a short not-registered toast, and 409 and 500 give long toasts. Any
		// other code shows nothing to the user and only reaches L.e.
		switch (httpresponseexception.getStatusCode()) {
			case 404:
				Common.shortToast(R.string.not_register_yet);
				break;
			case 409:
				Common.longToast(R.string.email_name_used);
				break;
			case 500:
				Common.longToast(R.string.server_error);
				break;
		}
	}
}
