// A stand-in for the Umeng social SDK's SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, DOUBAN, TENCENT
}
