// A stand-in for the WeChat SDK's SendMessageToWX.Req (obfuscated k): a transaction, b message.
package com.tencent.mm.sdk.openapi;

public class k {
	public String a;
	public WXMediaMessage b;
}
