/*
 * Click handler for the back button inside the login screen's privilege dialog; it only dismisses
 * that dialog and reads nothing from the fragment it holds.
 */
package com.selnoren.scanner.settings;

import android.app.AlertDialog;
import android.view.View;

class PrivilegeDialogListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final LoginFragment owner;

    PrivilegeDialogListener(final LoginFragment fragment, final AlertDialog alertDialog) {
        this.owner = fragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
