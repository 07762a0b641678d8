package com.selnoren.scanner.sync;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.i;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;

class GroupCommitCallback extends i<String> {

	final GroupSyncTask owner;
	private final ArrayList cards;


	GroupCommitCallback(GroupSyncTask groupSyncTask, Type result, ArrayList cards) {
		super(result);
		owner=groupSyncTask;
		this.cards=cards;
	}

	/**
	 * Groups marked 2 are removed locally and the others are reset to status 0;
	 * updateGroupSyncState runs for both. Afterwards 2 ± 0.3 is added to initialScale and the task
	 * finishes.
	 */
	@Override
	public void a(int statusCode, String other) {

		// update server side commit status
		ContactGroup groupToTest = null;
		for (ContactGroup c : (ArrayList<ContactGroup>)cards) {
			if( c != null ){
				if (groupToTest == null || groupToTest.getRevisionNumber() < c.getRevisionNumber()) {
					groupToTest = c;
				}

				if (c.getSyncStatus() == 2) {
					ContactDataManager.getInstance().removeGroup(c);
				} else {
					c.setSyncStatus(0);
				}
				ContactDataManager.getInstance().updateGroupSyncState(c);
			}
		}// end for each group

		if (groupToTest != null) {
			App.getInstance().getDataStore().hasGroup(groupToTest.getRevisionNumber());
		}

		App.initialScale += 2.0f + ((float) Math.random() * 0.6f - 0.3f);

		owner.finish();
	}

	/**
	 * Only a 409 reply schedules a SyncService restart after 5 seconds on the main thread. Other
	 * errors stop here without finish.
	 */
	@Override
	public void a(HttpResponseException e, String errorResponse) {

		if (e.getStatusCode() == 409) {
			// EntityTag conflict
			new Handler(Looper.getMainLooper()).postDelayed(new GroupCommitRetry(this), 5000L);
		}
	}

}
