// A stand-in for the Umeng feedback SDK's UMFeedbackService: nothing is sent and no reply comes.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
