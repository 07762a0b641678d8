// A stand-in for the WeChat SDK's WXAppExtendObject.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public byte[] fileData;
}
