// A stand-in for the Umeng social SDK's SocializeListeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	public interface FetchUserListener {
		void onStart();

		void onComplete(int status, SocializeUser user);
	}
}
