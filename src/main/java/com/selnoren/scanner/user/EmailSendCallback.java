/*
 * Handles the reply to CheckEmailActivity's resend request. A parsed success shows a long
 * email-sent toast, and any HTTP failure shows a long server-error toast whatever the status code.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.util.Common;
import com.mpdesigner.android.R;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;

class EmailSendCallback extends com.async.http.client.GsonResponseHandler<String> {

	final CheckEmailActivity activity;

	EmailSendCallback(CheckEmailActivity checkemailactivity, Type type) {
		super(type);
		activity = checkemailactivity;
	}
	
	@Override
	public void onGsonSuccess(int i, String s) {
		Common.longToast(R.string.email_send_tip);
	}

	@Override
	public void onHttpFailure(HttpResponseException httpresponseexception, String s) {
		Common.longToast(R.string.server_error);
	}
}
