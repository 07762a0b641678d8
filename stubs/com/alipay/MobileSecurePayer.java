// A stand-in for the Alipay MSP demo's MobileSecurePayer (the Alipay SDK is not served by any registry).
// It answers every order unpaid (resultStatus 6001, cancelled); only a test may set paid.
package com.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	public static boolean paid = false;

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result = paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={cancelled};result={}";
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
