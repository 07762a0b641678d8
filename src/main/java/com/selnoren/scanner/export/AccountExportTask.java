/*
 * Adds contacts, looked up by id, to each checked account on a background thread while a
 * horizontal progress dialog counts them. execute must receive the id list and then the account
 * list, matching the casts of params[0] and params[1]. onPreExecute shows the dialog, each
 * published count moves its bar, and onPostExecute dismisses it and shows a success toast.
 */
package com.selnoren.scanner.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.util.Common;

import java.util.ArrayList;

/**
 * Adds the given contacts to every checked account, showing progress
 */
public class AccountExportTask extends AsyncTask<Object, Integer, Object> {
    ProgressDialog progressDialog;

    private Context context;

    public AccountExportTask(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        // The supplied dialog is used as given, and no cancel listeners are attached to it here.
        context = App.getInstance();
    }

    public AccountExportTask(Context context) {
        this.context = context;
        // initialize progress dialog
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setTitle(R.string.exporting);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, this.context.getString(R.string.cancel),
                new ProgressCancelClickListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog with the back key or the cancel button cancels the task, and
        // AsyncTask then skips onPostExecute, so no success toast appears.
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    protected void updateProgress(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        // extract params
        ArrayList<Long> contactIds = (ArrayList<Long>) params[0];
        ArrayList<AccountInfo> accounts = (ArrayList<AccountInfo>) params[1];
        int progress = 0;
        // The maximum counts every id, but progress rises only for contacts that are found, so
        // five ids with one missing leave the bar at four of five.
        progressDialog.setMax(contactIds.size());

        // add each found contact to every checked account
        for (long contactId : contactIds) {
            Contact contact = ContactDataManager.getInstance().getContact(contactId);
            if (contact != null) {
                for (AccountInfo accountInfo : accounts) {
                    // Unchecked accounts are skipped for every contact.
                    if (accountInfo.isChecked()) {
                        ContactDataManager.getInstance().addContactToGroup(contact, accountInfo);
                    }
                }
                publishProgress(++progress);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        Common.longToast(R.string.detail_msg_export_suc);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
