/*
 * Starts a social login for the given SHARE_MEDIA when a touch on the field ends. It chains
 * LoginCompleteListener and then UserInfoListener, so the account's profile url ends up in
 * editText.
 */
package com.selnoren.scanner.ecard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

class ShareLoginTouchListener implements View.OnTouchListener {
    final ECardEditActivity activity;
    private final EditText editText;
    private final SHARE_MEDIA media;

    ShareLoginTouchListener(ECardEditActivity activity, SHARE_MEDIA media,
                            EditText editText) {
        this.activity = activity;
        this.media = media;
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP starts a login, so one tap sends one request rather than one per down or
        // move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            UMServiceFactory.getUMSocialService("", RequestType.SOCIAL).login(activity, media,
                    new LoginCompleteListener(this, editText));
        }
        // Returns false so the view still handles the touch itself.
        return false;
    }

}
