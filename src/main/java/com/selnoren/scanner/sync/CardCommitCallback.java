package com.selnoren.scanner.sync;

import android.os.Handler;
import android.os.Looper;

import com.async.http.client.GsonResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;

class CardCommitCallback extends GsonResponseHandler<String> {

	final CardSyncTask owner;
	private final ArrayList cards;

	CardCommitCallback(CardSyncTask cst, Type list, ArrayList cards) {
		super(list);

		owner = cst;
		this.cards = cards;
	}

	/**
	 * After a commit, contacts marked 2 are deleted locally, and every other contact is updated
	 * with sync status 0. Each adds 8/size to syncProgress, and the 16 floor applies before group
	 * sync starts.
	 */
	@Override
	public void onGsonSuccess(int statusCode, String other) {
		// update server side commit status
		Contact contactToTest = null;
		for (Contact c : (ArrayList<Contact>)cards) {

			App.syncProgress += 8.0f/cards.size();

			if(c != null) {
				if (contactToTest == null
						|| contactToTest.getRevisionNumber() < c.getRevisionNumber())
					contactToTest = c;

				if (c.getSyncStatus() == 2) {
					ContactDataManager.getInstance().deleteContactRows(c);
				} else {
					c.setSyncStatus(0);
					ContactDataManager.getInstance().updateContact(c);
				}
			}
		}// end for each card

		if (contactToTest != null) {
			App.getInstance().getDataStore().hasContact(contactToTest.getRevisionNumber());
		}

		if(App.syncProgress < 16.0f) {
			App.syncProgress = 16.0f + (float) Math.random();
		}
		owner.startGroupSync();

	}

	/**
	 * Only a 409 reply schedules a SyncService restart, on the main thread after 5 seconds. Other
	 * errors end the run as failed, without starting group sync.
	 */
	@Override
	public void onHttpFailure(HttpResponseException e, String errorResponse) {
		App.syncTaskRunning = false;
		if (e.getStatusCode() == 409) {
			// EntityTag conflict
			new Handler(Looper.getMainLooper()).postDelayed(new CardCommitRetry(this), 5000L);
		} else
			super.onHttpFailure(e, errorResponse);
	}

	@Override
	public void onFailure(Throwable e, String body) {
		SyncTaskBase.syncFailed();
	}
}
