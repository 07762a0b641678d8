/*
 * Handles the account picker's buttons when the caller supplies the progress dialog. OK closes the
 * picker and runs an AccountExportTask on that dialog once a non-null account is checked, and
 * otherwise toasts and stays open. Cancel closes the picker.
 */
package com.selnoren.scanner.export;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogCallback;

import java.util.ArrayList;

class AccountPickerWithProgressCallback implements DialogCallback {
private final ArrayList<AccountInfo> accounts;
private final ProgressDialog progressDialog;
private final ArrayList<Long> contactIds;

AccountPickerWithProgressCallback(ArrayList<AccountInfo> accounts, ProgressDialog progressDialog, ArrayList<Long> contactIds) {
    this.accounts = accounts;
    this.progressDialog = progressDialog;
    this.contactIds = contactIds;
}

@Override
public void onOk(View dv, Dialog dialog) {
    // Check if any account is selected
    boolean ischecked = false;
    for (AccountInfo account : accounts) {
        if (account == null) {
            continue;
        }
        ischecked |= account.isChecked();
        if (ischecked) {
            break;
        }
    }
    // With no account checked the picker stays open so the user can still choose one.
    if (!ischecked) {
        Common.shortToast(R.string.export_no_account_cheched);
        return;
    } else {
        dialog.dismiss();
    }
    // This constructor attaches no cancel listeners, so the supplied dialog keeps whatever cancel
    // handling it already has.
    AccountExportTask exportTask = new AccountExportTask(progressDialog);
    exportTask.execute(contactIds, accounts);
}

@Override
public void onCancel(View dv, Dialog dialog) {
    dialog.dismiss();
}
}
