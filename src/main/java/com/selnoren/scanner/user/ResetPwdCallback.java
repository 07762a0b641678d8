package com.selnoren.scanner.user;

import com.a.a.a.i;
import com.mpdesigner.android.R;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;

class ResetPwdCallback extends i<String> {
    final ResetPwdActivity resetPwdActivity;

    ResetPwdCallback(ResetPwdActivity resetPwdActivity, Type type) {
        super(type);
        this.resetPwdActivity = resetPwdActivity;
    }

    @Override
    public void a(int httpStatus, String reponseBody) {
        resetPwdActivity.longToast(R.string.reset_pwd_success);
        resetPwdActivity.finish();
    }

    @Override
    public void a(HttpResponseException hre, String response) {
        // Every HTTP error status is shown as a wrong old password, whatever code the server
        // actually sent.
        resetPwdActivity.longToast(R.string.wrong_old_pwd);
    }
}
