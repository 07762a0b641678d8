// A stand-in for the MM WLAN signer's SignatureResult (not served by any registry): code 0 = signed.
package com.renlelio.mmwlan.result;

public class SignatureResult {
	private final int code;

	public SignatureResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
