package com.selnoren.scanner.settings;

import android.content.DialogInterface;

import com.mpdesigner.android.R;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginConfirmListener owner;

    LoginCancelListener(final LoginConfirmListener loginConfirmListener) {
        this.owner = loginConfirmListener;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        owner.owner.canceled = true;
        owner.owner.shortToast(R.string.login_canceled);
    }
}
