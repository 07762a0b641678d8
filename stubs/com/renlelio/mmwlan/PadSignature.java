// A stand-in for the MM WLAN signer for pads (not served by any registry): it holds no key, so it never signs.
package com.renlelio.mmwlan;

import android.content.Context;

import com.renlelio.mmwlan.result.SignatureResult;

public class PadSignature {

	public static SignatureResult generateSignature(String appId, Context context, String imsi, String imei) {
		return new SignatureResult(-1);
	}

	public static void reset(Context context) {
	}
}
