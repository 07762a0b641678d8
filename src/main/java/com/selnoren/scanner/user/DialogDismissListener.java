/*
 * Dialog button handler that only closes the dialog it was clicked on; the stored LoginActivity is
 * never read here.
 */
package com.selnoren.scanner.user;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final LoginActivity loginActivity;

    DialogDismissListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
