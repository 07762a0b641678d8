/*
 * Handles the account picker's buttons. OK starts an AccountExportTask for the held ids and
 * accounts only when a non-null account is checked, and otherwise toasts. Cancel just closes the
 * picker.
 */
package com.selnoren.scanner.export;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogCallback;

import java.util.ArrayList;

class AccountPickerCallback implements DialogCallback {
private final ArrayList<AccountInfo> accounts;
private final Context context;
private final ArrayList<Long> contactIds;

AccountPickerCallback(ArrayList<AccountInfo> accounts, Context context, ArrayList<Long> contactIds) {
    this.accounts = accounts;
    this.context = context;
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
        // The loop stops at the first checked account, so the OR only ever turns the flag from
        // false to true, and null entries are skipped.
        ischecked |= account.isChecked();
        if (ischecked) {
            break;
        }
    }
    if (!ischecked) {
        Common.shortToast(R.string.export_no_account_cheched);
        return;
    } else {
        dialog.dismiss();
    }
    // Built from a context, the task creates its own cancelable progress dialog.
    AccountExportTask exportTask = new AccountExportTask(context);
    exportTask.execute(contactIds, accounts);
}

@Override
public void onCancel(View dv, Dialog dialog) {
    dialog.dismiss();
}
}
