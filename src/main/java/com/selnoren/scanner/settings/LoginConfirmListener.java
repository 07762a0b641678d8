/*
 * Runs the login once the user confirms it. OK opens a progress dialog that cannot be cancelled by
 * an outside touch, resets the canceled flag and sends the request. Cancel just closes the
 * confirmation.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.widget.DialogCallback;

class LoginConfirmListener implements DialogCallback {
    final LoginFragment owner;

    LoginConfirmListener(final LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public void onOk(final View v, final Dialog dialog) {
        dialog.dismiss();
        owner.progressDialog = new ProgressDialog(owner.getActivity());
        owner.progressDialog.setTitle(R.string.login_ing);
        owner.progressDialog.setMessage(owner.getString(R.string.login_ing));
        owner.progressDialog.show();
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.setOnCancelListener(new LoginCancelListener(this));
        // The flag is reset before the request so that an earlier cancelled attempt does not
        // silence this reply.
        owner.canceled = false;
        owner.login(owner.email, owner.password);
    }

    @Override
    public void onCancel(final View v, final Dialog dialog) {
        dialog.dismiss();
    }
}
