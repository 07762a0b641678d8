/*
 * Handles the reply to a password change: success shows a toast and closes ResetPwdActivity, any
 * HTTP failure is reported as a wrong old password, and network errors are left to
 * GsonResponseHandler.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.util.Common;
import com.async.http.client.GsonResponseHandler;
import com.mpdesigner.android.R;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;

class ResetPwdCallback extends GsonResponseHandler<String> {
    final ResetPwdActivity resetPwdActivity;

    ResetPwdCallback(ResetPwdActivity resetPwdActivity, Type type) {
        super(type);
        this.resetPwdActivity = resetPwdActivity;
    }

    @Override
    public void onGsonSuccess(int httpStatus, String reponseBody) {
        Common.longToast(R.string.reset_pwd_success);
        resetPwdActivity.finish();
    }

    @Override
    public void onHttpFailure(HttpResponseException hre, String response) {
        Common.longToast(R.string.wrong_old_pwd);
    }
}
