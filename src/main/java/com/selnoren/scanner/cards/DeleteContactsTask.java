/*
 * Deletes a list of contact ids off the main thread behind a cancelable horizontal progress
 * dialog. onPreExecute builds and shows the dialog, doInBackground deletes ids one by one and
 * publishes each, onProgressUpdate removes that row and advances the bar, and onPostExecute closes
 * the dialog, refreshes the adapter and may start a sync. Cancelling goes through CancelListener,
 * which sets the cancelled flag.
 */
package com.selnoren.scanner.cards;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.mpdesigner.android.R;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.L;

import java.util.Iterator;
import java.util.List;

class DeleteContactsTask extends AsyncTask<Void, Long , Void>
{
    private final List ids;
    ProgressDialog progressDialog;
    /**
     * Set by CancelListener beside AsyncTask's own cancel, and read by the delete loop.
     */
    boolean cancelled;
    final DeleteDialogListener listener;

    DeleteContactsTask(DeleteDialogListener deletedialoglistener, List list)
    {
        super();
        listener = deletedialoglistener;
        ids = list;
    }

    protected Void deleteContacts(Void avoid[])
    {
        Iterator<Long> iterator = ids.iterator();
        // Checked before each id, so after a cancel the deletions already done stay done and only
        // the remaining ids are skipped.
        while(!cancelled && iterator.hasNext()) 
        {
            long l = ((Long)iterator.next()).longValue();
            ContactDataManager.getInstance().deleteContact(l);
            publishProgress(new Long[] {
                Long.valueOf(l)
            });
            L.v("CardsFragment", (new StringBuilder("publishProgress ")).append(l).toString());
        }
        return null;
    }

    protected void onDeleteFinished(Void void1)
    {
        L.d("CardsFragment", "deleteContacts onPostExecute");
        progressDialog.dismiss();
        listener.fragment.contactsAdapter.notifyDataSetChanged();
        // With zero headers in the adapter, selection mode ends and the empty-list image shows.
        if(listener.fragment.contactsAdapter.getHeaderCount() == 0)
        {
            listener.fragment.exitSelectionMode();
            listener.fragment.noCardImage.setImageResource(R.drawable.no_card_bg);
        }
        // A sync is started afterwards only on Wi-Fi.
        if(SyncManager.getInstance().isWifiConnected())
            listener.fragment.getActivity().startService(SyncService.getStartIntent(listener.fragment.getActivity()));
    }

    protected void onDeleteProgress(Long al[])
    {
        if(al != null && al.length > 0)
        {
            L.v("CardsFragment", (new StringBuilder("onProgressUpdate ")).append(al[0]).toString());
            listener.fragment.removeItem(al[0].longValue());
            // Each published id adds 1 toward the list size set as max, for example 3 of 5.
            progressDialog.setProgress(1 + progressDialog.getProgress());
        }
    }

    @Override
    protected Void doInBackground(Void... avoid)
    {
        return deleteContacts(avoid);
    }

    @Override
    protected void onPostExecute(Void void1)
    {
        onDeleteFinished(void1);
    }

    @Override
    protected void onPreExecute()
    {
        L.d("CardsFragment", (new StringBuilder("onPreExecute ")).append(ids.toString()).toString());
        progressDialog = new ProgressDialog(listener.fragment.getActivity());
        progressDialog.setTitle(R.string.deleting);
        // -2 is the negative button; its handler cancels the dialog, which reaches CancelListener.
        progressDialog.setButton(-2, listener.fragment.getString(R.string.cancel), new CancelButtonListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.setProgressStyle(1);
        progressDialog.show();
        // Horizontal style (1) with a max of one step per id.
        progressDialog.setMax(ids.size());
    }

    @Override
    protected void onProgressUpdate(Long deletedIds[])
    {
        onDeleteProgress(deletedIds);
    }
}
