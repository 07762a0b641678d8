package com.selnoren.scanner.ecard;

import com.selnoren.scanner.util.Common;

import java.lang.reflect.Type;

/**
 * Handles the avatar upload reply; only status 200 is shown to the user.
 */
class AvatarUploadCallback extends com.a.a.a.i<String> {
    final ECardEditActivity activity;

    AvatarUploadCallback(ECardEditActivity activity, Type type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void a(int status, String result) {
        if (200 == status) {
            Common.shortToast("上传头像成功");

        }

    }


    /**
     * Failures go only to the superclass handler.
     */
    @Override
    public void a(Throwable t, String msg) {
        super.a(t, msg);
    }

}
