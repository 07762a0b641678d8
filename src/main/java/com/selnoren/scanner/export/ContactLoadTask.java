/*
 * The background and UI steps are split into loadContact and showContact, which doInBackground and
 * onPostExecute only delegate to. The filter is read when the background step runs, not when the
 * task is created.
 */
package com.selnoren.scanner.export;

import android.os.AsyncTask;

import com.selnoren.scanner.contact.ContactList;
import com.selnoren.scanner.db.accessor.ContactDataManager;

/**
 * Loads the contacts for activity.searchFilter off the UI thread and hands them to onContactsLoaded.
 */
class ContactLoadTask extends AsyncTask<Void, Void, ContactList> {
	final ExportContactActivity activity;

	ContactLoadTask(ExportContactActivity activity) {
		super();
		this.activity = activity;
	}

	protected ContactList loadContact(Void... params) {
		return ContactDataManager.getInstance().searchCard(activity.searchFilter);
	}

	protected void showContact(ContactList result) {
		activity.onContactsLoaded(result);
	}

	@Override
	protected ContactList doInBackground(Void... params) {
		return loadContact(params);
	}

	/**
	 * AsyncTask runs this on the UI thread and skips it if the task was cancelled, so
	 * onContactsLoaded is not reached after a cancel.
	 */
	@Override
	protected void onPostExecute(ContactList result) {
		showContact(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
