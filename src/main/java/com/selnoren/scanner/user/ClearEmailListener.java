/*
 * Empties the email field of the ForgetActivity it holds when its view, the clear icon, is
 * clicked.
 */
package com.selnoren.scanner.user;

import android.view.View;

class ClearEmailListener implements View.OnClickListener {

    final ForgetActivity activity;

    ClearEmailListener(ForgetActivity forgetactivity) {
        activity = forgetactivity;
    }

    @Override
    public void onClick(View v) {
        activity.emailInput.setText("");
    }
}
