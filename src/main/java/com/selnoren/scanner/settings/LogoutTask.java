/*
 * AsyncTask that logs out behind a progress dialog. onPreExecute closes the confirm dialog and
 * shows a non-cancelable progress dialog. doInBackground clears the contacts through
 * ContactDataManager. onPostExecute dismisses the progress dialog, marks the settings fragment
 * logged out, refreshes it and stops the message service.
 */
package com.selnoren.scanner.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.mpdesigner.android.R;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncManager;

class LogoutTask extends AsyncTask<Void, Void, Void>
{
	private final DialogInterface dialog;
	ProgressDialog progressDialog;
	final LogoutConfirmListener confirmListener;

	LogoutTask(LogoutConfirmListener confirmListener, DialogInterface dialog)
	{
		super();
		this.confirmListener = confirmListener;
		this.dialog = dialog;
		progressDialog = new ProgressDialog(confirmListener.settingsFragment.getActivity());
	}

	/**
	 * Called only from doInBackground, so the clear runs on the worker thread; it always returns
	 * null.
	 */
	protected Void clearDatabase(Void[] voidArr)
	{
		ContactDataManager.getInstance().clearContacts();
		return null;
	}

	protected void finishLogout(Void result)
	{
		// Calls AsyncTask's own empty onPostExecute, not this class's override, so there is no
		// recursion.
		super.onPostExecute(result);
		this.progressDialog.dismiss();
		this.confirmListener.settingsFragment.loggedIn = false;
		this.confirmListener.settingsFragment.refreshSettings();
		SyncManager.getInstance().stopMessageService();
	}

	@Override
	protected Void doInBackground(Void[] voidArr)
	{
		return clearDatabase(voidArr);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		finishLogout(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		this.dialog.dismiss();
		this.progressDialog.setTitle(R.string.log_out);
		this.progressDialog.setMessage(confirmListener.settingsFragment.getString(R.string.card_setting_deleting));
		// Not cancelable, so the user cannot dismiss it before the clear finishes and finishLogout
		// runs.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}
}
