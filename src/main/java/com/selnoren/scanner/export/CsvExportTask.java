package com.selnoren.scanner.export;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads contacts by id into a CsvExporter behind a progress dialog. The result goes either to the
 * given Message or, without one, ends in a finish dialog.
 */
public class CsvExportTask extends AsyncTask<Object, Integer, Object> {
    private CsvExporter exporter;
    ProgressDialog progressDialog;
    private Context context;
    private Contact contact;
    private Message message;

    public CsvExportTask(Context context) {
        this.context = context;
        exporter = new CsvExporter();
    }

    public CsvExportTask(Context context, Message message) {
        this.context = context;
        exporter = new CsvExporter();
        this.message = message;
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.exporting);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new CancelExportClickListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelExportCancelListener(this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

    }

    /**
     * Ids with no stored contact add nothing to the exporter.
     */
    private void loadContact(long contactId) {
        contact = ContactDataManager.getInstance().getContact(contactId);
        if (contact != null) {
            exporter.export(contact);
        }
    }

    /**
     * Runs on the UI thread. progress[0] is the number of ids processed so far.
     */
    protected void updateProgress(Integer... progress) {
        progressDialog.setProgress(progress[0]);
        super.onProgressUpdate(progress);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be an ArrayList<Long> of contact ids.
        ArrayList<Long> contactIds = (ArrayList<Long>) params[0];
        progressDialog.setMax(contactIds.size());

        File dir = new File(StoragePaths.excelDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        int count = 0;
        // Every id is counted, even one with no contact, so progress still reaches the maximum.
        for (Long id : contactIds) {
            loadContact(id);
            count++;
            publishProgress(count);
        }
        exporter.close();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        if (message != null) {
            // The exporter's result goes to the caller's handler as message.obj, and no dialog is
            // shown.
            message.obj = exporter.getFilePath();
            message.sendToTarget();
        } else if (exporter.getFilePath() == null) {
            Common.shortToast(R.string.csv_transfer_failure);
        } else {

            Dialog dialog = DialogHelper.createMessageDialog(context, context.getString(R.string.finish), context.getString(R.string.export_csv_finish), new DismissDialogListener(this));
            dialog.getWindow().findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            dialog.show();

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog must exist before doInBackground starts, since that method uses
        // progressDialog.
        showProgressDialog();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

}
