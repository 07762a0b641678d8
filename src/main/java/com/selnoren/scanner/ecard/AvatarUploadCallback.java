/*
 * Handles the server reply to an avatar upload: a 200 status passes a fixed success message to
 * Common.shortToast, any other status does nothing, and failures go straight to the base handler.
 */
package com.selnoren.scanner.ecard;

import com.selnoren.scanner.util.Common;

import java.lang.reflect.Type;

class AvatarUploadCallback extends com.async.http.client.GsonResponseHandler<String> {
    final ECardEditActivity activity;

    AvatarUploadCallback(ECardEditActivity activity, Type type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void onGsonSuccess(int status, String result) {
        if (200 == status) {
            Common.shortToast("上传头像成功");

        }

    }


    @Override
    public void onFailure(Throwable t, String msg) {
        super.onFailure(t, msg);
    }

}
