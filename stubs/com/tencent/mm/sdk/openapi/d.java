// A stand-in for the WeChat SDK's GetMessageFromWX.Req (obfuscated d), read from the bundle WeChat
// sent: a transaction.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class d {
	public String a;

	public d(Bundle bundle) {
		if (bundle != null) {
			a = bundle.getString("_wxapi_basereq_transaction");
		}
	}
}
