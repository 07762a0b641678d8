// A stand-in for the Alipay MSP demo's MobileSecurePayHelper (the Alipay SDK is not served by any registry).
package com.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Context context) {
	}

	// The secure-pay service is this stand-in's MobileSecurePayer, so it is always present.
	public boolean detectMobile_sp() {
		return true;
	}
}
