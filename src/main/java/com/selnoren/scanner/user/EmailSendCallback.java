package com.selnoren.scanner.user;

import com.mpdesigner.android.R;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;

class EmailSendCallback extends com.a.a.a.i<String> {

	final CheckEmailActivity activity;

	EmailSendCallback(CheckEmailActivity checkemailactivity, Type type) {
		super(type);
		activity = checkemailactivity;
	}
	
	@Override
	public void a(int i, String s) {
		activity.longToast(R.string.email_send_tip);
	}

	@Override
	public void a(HttpResponseException httpresponseexception, String s) {
		activity.longToast(R.string.server_error);
	}
}
