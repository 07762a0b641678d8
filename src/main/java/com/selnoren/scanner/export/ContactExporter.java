package com.selnoren.scanner.export;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.account.AccountAdapter;
import com.selnoren.scanner.account.AccountHelper;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;

/**
 * A utility class use for operating data(Contact) export
 */
public class ContactExporter {

    /**
     * Show account picker dialog
     *
     * @param contactIds ids of the contacts to export once accounts are picked
     * @param context    context use for this activity or dialog
     */
    public static void showAccountPicker(final ArrayList<Long> contactIds, Context context) {
        // create an account selection dialog
        final ArrayList<AccountInfo> accounts = AccountHelper.getAccounts2();
        // With no accounts, no dialog appears and the export never starts.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        // Inflated without a parent because the dialog hosts the view.
        View v = LayoutInflater.from(context).inflate(R.layout.select_account, null);
        v.setBackgroundColor(Color.WHITE);
        ExpandableListView exOrganizationList = (ExpandableListView) v.findViewById(R.id.expandList_account);
        // hide bottom bar
        v.findViewById(R.id.select_account_bottom).setVisibility(View.GONE);
        exOrganizationList.setAdapter(new AccountAdapter(context, accounts, true));
        // Opens the first group so its accounts are visible without a tap.
        exOrganizationList.expandGroup(0);

        // display it
        Dialog dialog = DialogHelper.createViewDialog(context, context
                .getString(R.string.audit_account_kok_group), v, new AccountPickerCallback(accounts, context, contactIds));
        // createViewDialog may return null, and then nothing is shown.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Show account picker dialog
     *
     * @param contactIds     ids of the contacts to export once accounts are picked
     * @param context        context use for this activity or dialog
     * @param progressDialog the dialog to show progress information
     */
    public static void showAccountPickerWithProgress(final ArrayList<Long> contactIds, Context context, final ProgressDialog progressDialog) {
        // create an account selection dialog
        final ArrayList<AccountInfo> accounts = AccountHelper.getAccounts2();
        // Same as showAccountPicker, except the export reuses the caller's progressDialog. Any
        // title, style or cancel button must already be on it.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        View v = LayoutInflater.from(context).inflate(R.layout.select_account, null);
        v.setBackgroundColor(Color.WHITE);
        ExpandableListView exOrganizationList = (ExpandableListView) v.findViewById(R.id.expandList_account);
        // hide bottom bar
        v.findViewById(R.id.select_account_bottom).setVisibility(View.GONE);
        exOrganizationList.setAdapter(new AccountAdapter(context, accounts, true));
        exOrganizationList.expandGroup(0);

        // display it
        Dialog dialog = DialogHelper.createViewDialog(context, context
                .getString(R.string.audit_account_kok_group), v, new AccountPickerWithProgressCallback(accounts, progressDialog, contactIds));
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

}
