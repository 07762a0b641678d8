// A stand-in for the Alipay MSP demo's ResultChecker (the Alipay SDK is not served by any registry).
// It holds no Alipay key: it checks that the answer has the payer's form; 1 = fail, 2 = passed.
package com.alipay;

public class ResultChecker {
	String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		return content != null && content.startsWith("resultStatus={") && content.contains("};memo=") ? 2 : 1;
	}
}
