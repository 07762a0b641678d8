package com.selnoren.scanner.sync;

import android.os.Handler;
import android.os.Looper;

import com.async.http.client.GsonResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;

class GroupCommitCallback extends GsonResponseHandler<String> {

	final GroupSyncTask owner;
	private final ArrayList cards;


	GroupCommitCallback(GroupSyncTask groupSyncTask, Type result, ArrayList cards) {
		super(result);
		owner=groupSyncTask;
		this.cards=cards;
	}

	/**
	 * Groups marked 2 are removed locally and the others are reset to status 0;
	 * updateGroupSyncState runs for both. Afterwards 2 ± 0.3 is added to syncProgress and the task
	 * finishes.
	 */
	@Override
	public void onGsonSuccess(int statusCode, String other) {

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

		App.syncProgress += 2.0f + ((float) Math.random() * 0.6f - 0.3f);

		owner.finish();
	}

	/**
	 * Only a 409 reply schedules a SyncService restart after 5 seconds on the main thread. Other
	 * errors end the run as failed, without finish.
	 */
	@Override
	public void onHttpFailure(HttpResponseException e, String errorResponse) {

		App.syncTaskRunning = false;
		if (e.getStatusCode() == 409) {
			// EntityTag conflict
			new Handler(Looper.getMainLooper()).postDelayed(new GroupCommitRetry(this), 5000L);
		} else
			super.onHttpFailure(e, errorResponse);
	}

	@Override
	public void onFailure(Throwable e, String body) {
		SyncTaskBase.syncFailed();
	}
}
