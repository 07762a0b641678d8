// A stand-in for the WeChat SDK's GetMessageFromWX.Resp (obfuscated e): c transaction, d message.
package com.tencent.mm.sdk.openapi;

public class e {
	public String c;
	public WXMediaMessage d;
}
