/*
 * Second step of linking a social account: when the login finishes, it asks the Umeng social
 * service for the user's info and hands the reply to a UserInfoListener that fills editText. The
 * status argument is not checked, the activity is reached through the touch listener that started
 * the login, and onStart does nothing.
 */
package com.selnoren.scanner.ecard;

import android.widget.EditText;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

class LoginCompleteListener implements SocializeClientListener {
    final ShareLoginTouchListener touchListener;
    private final EditText editText;

    LoginCompleteListener(ShareLoginTouchListener touchListener,
                          EditText editText) {
        this.touchListener = touchListener;
        this.editText = editText;
    }

    @Override
    public void onComplete(int status, SocializeEntity entity) {
        UMServiceFactory.getUMSocialService("", RequestType.SOCIAL).getUserInfo(
                touchListener.activity, new UserInfoListener(this, editText));

    }

    @Override
    public void onStart() {

    }

}
