// A stand-in for the MM WLAN signer for phones (not served by any registry): it holds no key, so it never signs.
package com.renlelio.mmwlan.mobile;

import android.content.Context;

import com.renlelio.mmwlan.result.SignatureResult;

public class MobileSignature {

	public static SignatureResult generateSignature(String appId, Context context) {
		return new SignatureResult(-1);
	}

	public static void reset(Context context) {
	}
}
