/*
 * Builds a vCard string for each contact id on a background thread, with a progress dialog that it
 * creates and shows itself in onPreExecute. execute takes the id list as its first argument. When
 * a Message was supplied, the list of non-empty vCards goes to its target as obj. Otherwise the
 * task shows a finished dialog and the list goes no further.
 */
package com.selnoren.scanner.export;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;

/**
 * A asynchronous VCard exporting task
 */
public class VCardExportTask extends AsyncTask<Object, Integer, Object> {
    ProgressDialog progressDialog;

    private Context context;

    private Message message;

    /**
     * Holds the contact that buildVCard fetched most recently, and each call overwrites it.
     */
    private Contact contact;

    public VCardExportTask(Context context) {
        this.context = context;
    }

    public VCardExportTask(Context context, Message message) {
        this.context = context;
        this.message = message;
    }

    private String buildVCard(long id) {
        contact = ContactDataManager.getInstance().getContact(id);
        return VcfExporter.exportContactToVcf(contact);
    }

    private void showProgressDialog() {
        // initialize progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.exporting);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new VCardCancelClickListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new VCardCancelListener(this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.show();
    }

    protected void updateProgress(Integer... values) {
        progressDialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        // extract params
        ArrayList<Long> contactIds = (ArrayList<Long>) params[0];
        progressDialog.setMax(contactIds.size());
        // Sized to the id count, which is the most vCards the loop can add.
        ArrayList<String> vCards = new ArrayList<String>(contactIds.size());
        int progress = 0;
        // build a vCard for each contact, skipping empty ones
        for (long contactId : contactIds) {
            String vCard = buildVCard(contactId);
            if (!TextUtils.isEmpty(vCard)) {
                vCards.add(vCard);
            }
            // Progress counts every id, whether its vCard was kept or skipped, so on a full run
            // four ids step the bar through 1, 2, 3 and 4 of 4.
            publishProgress(++progress);
        }
        return vCards;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        // With a Message the caller receives the list and reports the result itself. Without one,
        // the user sees only the finished notice.
        if (message != null) {
            message.obj = result;
            message.sendToTarget();
        } else {
            Dialog dialog = DialogHelper.createMessageDialog(context, context.getString(R.string.finish),
                    context.getString(R.string.export_vcard_finish), new VCardDoneListener(this));
            dialog.getWindow().findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            dialog.show();
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
