/*
 * Handles the server reply to a login request started by LoginFragment. On success it stores the
 * session fields in preferences, clears cached contacts, starts syncing and switches the panel to
 * either the e-card screen or the sync screen. Connection and HTTP failures close the progress
 * dialog and show a toast. Every handler does nothing once the fragment's canceled flag is set, so
 * a reply arriving after the user cancels the progress dialog is ignored.
 */
package com.selnoren.scanner.settings;

import android.content.Intent;

import com.async.http.client.GsonResponseHandler;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.MsgService;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.model.AuthResponse;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.Common;

import java.lang.reflect.Type;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;

class LoginCallback extends GsonResponseHandler<AuthResponse> {
    final LoginFragment owner;
    private final String email;

    LoginCallback(final LoginFragment loginFragment, final Type type, final String email) {
        super(type);
        this.owner = loginFragment;
        this.email = email;
    }

    @Override
    public void onGsonSuccess(final int statusCode, final AuthResponse gson) {
        L.d("Login", "onGsonSuccess");
        if (!owner.canceled) {
            // A login with an address different from the last stored one clears the local contacts
            // first; with no stored address nothing is cleared.
            if (Common.getPreference("last_email", null) != null &&
                    !Common.getPreference("last_email", null).equals(email)) {
                //delete previous account data saperately
                ContactDataManager.getInstance().clearContacts();
            }
            Common.editPreference("login_pay_state", gson.payment_status);
            Common.editPreference("login_uuid", gson.uuid);
            Common.editPreference("login_token", gson.token);
            Common.editPreference("login_state", "login_state_in");
            // The account name is read from the email field when the reply arrives, not taken from
            // the email captured when the request was made.
            Common.editPreference("login_account_name", owner.emailField.getText().toString());
            Common.editPreference("login_status", gson.status);
            // The data store's contacts are cleared on every successful login, whether or not the
            // account is the same.
            App.getInstance().getDataStore().clearContacts();
            App.getInstance().refreshVip();
            owner.progressDialog.dismiss();
            Intent intent = new Intent(owner.getActivity(), SyncService.class);
            owner.getActivity().startService(intent);

            // Sync progress state is reset here, right after the sync service is started.
            App.syncProgress = 0;
            App.syncInProgress = true;

            // The bEcard argument decides where the user lands after login.
            if (owner.getArguments() != null && owner.getArguments().getBoolean("bEcard")) {
                PanelActivity activity = (PanelActivity) owner.getSherlockActivity();
                activity.switchFragment(new ECardFragment());
            } else {
                PanelActivity activity = (PanelActivity) owner.getSherlockActivity();
                activity.switchFragment(new SyncFragment());
            }
            Common.shortToast(R.string.login_success);
            App.getInstance().startService(MsgService.getStartIntent(owner.getActivity()));
        }
    }

    @Override
    public void onConnectError(final Exception e, final String body) {
        L.d("Login", "onConnectError");
        if (!owner.canceled) {
            Common.shortToast(R.string.sync_timeout);
            owner.progressDialog.dismiss();
            super.onConnectError(e, body);
        }
    }

    @Override
    public void onUnknownHost(final UnknownHostException e, final String body) {
        L.d("Login", "onUnknownHost");
        if (!owner.canceled) {
            Common.shortToast(R.string.sync_timeout);
            owner.progressDialog.dismiss();
            super.onUnknownHost(e, body);
        }
    }

    @Override
    public void onHttpFailure(final HttpResponseException error, final String content) {
        L.d("Login", "onHttpFailure");
        // Any HTTP error status is reported as a wrong email or password.
        if (!owner.canceled) {
            owner.progressDialog.dismiss();
            Common.shortToast(R.string.wrong_email_or_pwd);
        }
    }
}
