/*
 * Final step of the social login chain: onStart shows the edit activity's progress dialog if
 * hidden. onComplete writes the login account's profile url into editText and dismisses the
 * dialog.
 */
package com.selnoren.scanner.ecard;

import android.widget.EditText;

import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;

class UserInfoListener implements FetchUserListener {
    final LoginCompleteListener loginListener;
    private final EditText editText;

    UserInfoListener(LoginCompleteListener loginListener, EditText editText) {
        this.loginListener = loginListener;
        this.editText = editText;
    }

    @Override
    public void onComplete(int status, SocializeUser user) {

        // A null user or a missing loginAccount leaves the field unchanged, but the dialog is
        // still dismissed below.
        SnsAccount account = user == null ? null : user.loginAccount;
        if (account != null) {
            editText.setText(account.getProfileUrl());
        }
        // Reaches the activity through the login listener and touch listener that created this
        // one.
        if (loginListener.touchListener.activity.progressDialog.isShowing()) {
            loginListener.touchListener.activity.progressDialog.dismiss();
        }

    }

    @Override
    public void onStart() {
        if (!loginListener.touchListener.activity.progressDialog.isShowing()) {
            loginListener.touchListener.activity.progressDialog.show();
        }
    }

}
