// A stand-in for the Umeng social SDK's UMSocialService: a sign-in service with no server, so it
// signs nobody in and its listeners are never called.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class UMSocialService {

	public void login(Context context, SHARE_MEDIA media, SocializeClientListener listener) {
	}

	public void getUserInfo(Context context, FetchUserListener listener) {
	}
}
