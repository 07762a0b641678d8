/*
 * Handles the server's reply to a login request started by LoginActivity. Each callback first
 * checks loginActivity.loggingIn, which LoginCancelListener sets to true on cancel, so a reply
 * arriving after the user cancels does nothing. On success it saves the session to preferences,
 * resets contact data, starts SyncService and MsgService and closes the activity; on network
 * errors or any HTTP failure it dismisses the progress dialog and shows a toast.
 */
package com.selnoren.scanner.user;

import android.content.Intent;

import com.async.http.client.GsonResponseHandler;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.MsgService;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.model.AuthResponse;
import com.selnoren.scanner.util.Common;

import java.lang.reflect.Type;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;

class LoginCallback extends GsonResponseHandler<AuthResponse> {
    final LoginActivity loginActivity;
    /**
     * Email the request was sent with, compared against the saved last_email to decide whether
     * stored contacts belong to another account.
     */
    private final String email;

    LoginCallback(LoginActivity loginActivity, Type type, String email) {
        super(type);
        this.loginActivity = loginActivity;
        this.email = email;
    }

    @Override
    public void onGsonSuccess(int httpStatus, AuthResponse reponseBody) {
        if (loginActivity.loggingIn) {
            return;
        }

        // Contacts are cleared only when a previous email is stored and differs from this one;
        // with no last_email saved, or the same email, the ContactDataManager contents are kept.
        if(Common.getPreference("last_email", null) != null && !Common.getPreference("last_email", null).equals(email))
            ContactDataManager.getInstance().clearContacts();
        Common.editPreference("login_pay_state", reponseBody.payment_status);
        Common.editPreference("login_uuid", reponseBody.uuid);
        Common.editPreference("login_token", reponseBody.token);
        Common.editPreference("login_state", "login_state_in");
        Common.editPreference("login_account_name", loginActivity.emailInput.getText().toString());
        App.getInstance().getDataStore().clearContacts();
        loginActivity.progressDialog.dismiss();

        // Preferences are committed synchronously above, so the token is on disk before the
        // services start.
        Intent syncIntent = new Intent(loginActivity, SyncService.class);
        loginActivity.startService(syncIntent);
        App.syncProgress = 0;
        App.syncInProgress = true;
        loginActivity.finish();
        Common.shortToast(R.string.login_success);

        // start the message service
        loginActivity.startService(MsgService.getStartIntent(loginActivity));
    }

    @Override
    public void onConnectError(Exception e, String response) {
        if (!loginActivity.loggingIn) {
            Common.shortToast(R.string.sync_timeout);
            loginActivity.progressDialog.dismiss();
            super.onConnectError(e, response);
        }
    }

    @Override
    public void onUnknownHost(UnknownHostException uhe, String response) {
        if (!loginActivity.loggingIn) {
            Common.shortToast(R.string.sync_timeout);
            loginActivity.progressDialog.dismiss();
            super.onUnknownHost(uhe, response);
        }
    }

    @Override
    public void onHttpFailure(HttpResponseException hre, String response) {
        if (loginActivity.loggingIn) {
            return;
        }
        // Any HTTP error status, not only an authentication rejection, is reported as a wrong
        // email or password.
        loginActivity.progressDialog.dismiss();
        Common.shortToast(R.string.wrong_email_or_pwd);
    }
}
