// A stand-in for the WeChat SDK's IWXAPI (obfuscated build): a(req) sendReq, a(resp) sendResp,
// a() isWXAppInstalled.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean a(k req);

	boolean a(e resp);

	boolean a();
}
