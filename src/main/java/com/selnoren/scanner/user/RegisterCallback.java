/*
 * Handles the server's reply to a registration request. Success opens CheckEmailActivity with the
 * registered email and closes the registration screen; network failures run the
 * GsonResponseHandler behaviour and then show a timeout toast, and HTTP failures are logged and
 * mapped to a message by status code.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.util.Common;
import android.content.Intent;

import com.async.http.client.GsonResponseHandler;
import com.mpdesigner.android.R;
import com.selnoren.scanner.user.model.AuthResponse;
import com.selnoren.scanner.util.L;

import java.lang.reflect.Type;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;

class RegisterCallback extends GsonResponseHandler<AuthResponse> {
    final RegisterActivity registerActivity;
    private final String email;

    RegisterCallback(RegisterActivity registerActivity, Type type,
                     String email) {
        super(type);
        this.registerActivity = registerActivity;
        this.email = email;
    }

    @Override
    public void onGsonSuccess(int httpStatus, AuthResponse reponseBody) {
        L.d("LoginActivity",
                String.format("%s %s", httpStatus, reponseBody));
        Intent intent = new Intent();
        intent.setClass(registerActivity, CheckEmailActivity.class);
        intent.putExtra("intent_flag_action", 11);
        intent.putExtra("email", email);
        registerActivity.startActivity(intent);
        // Finishing after starting the next screen keeps the registration form off the back stack.
        registerActivity.finish();
    }

    @Override
    public void onConnectError(Exception e, String response) {
        // The base handler runs before the toast, and no progress dialog is dismissed here, unlike
        // LoginCallback.
        super.onConnectError(e, response);
        Common.shortToast(R.string.sync_timeout);
    }

    @Override
    public void onUnknownHost(UnknownHostException uhe, String response) {
        super.onUnknownHost(uhe, response);
        Common.shortToast(R.string.sync_timeout);
    }

    @Override
    public void onHttpFailure(HttpResponseException hre, String response) {
        L.e("LoginActivity",
                String.format("%d %s %s", hre.getStatusCode(),
                        hre.getMessage(), response));
        // Only 409 and 500 produce a toast; any other status, such as 400, is logged above but
        // shows the user nothing.
        switch (hre.getStatusCode()) {
            case 409:// email conflict
                Common.longToast(R.string.email_name_used);
                break;
            case 500:// server error
                Common.longToast(R.string.server_error);
                break;
        }
    }
}
