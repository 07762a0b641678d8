// A stand-in for the WeChat SDK's WXAPIFactory: WeChat is never installed here, so nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean a(k req) {
				return false;
			}

			@Override
			public boolean a(e resp) {
				return false;
			}

			@Override
			public boolean a() {
				return false;
			}
		};
	}
}
