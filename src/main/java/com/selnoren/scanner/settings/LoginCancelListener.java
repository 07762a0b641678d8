/*
 * When the login progress dialog is cancelled, marks the login as canceled so that LoginCallback
 * drops any later reply, and tells the user with a toast.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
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
        Common.shortToast(R.string.login_canceled);
    }
}
