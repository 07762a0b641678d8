package com.selnoren.scanner.sync;

import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactRepository;

public class SyncChecker {

	boolean fullSync = true;

	/**
	 * Sends the local card and group counts as the c and g revisions, with i always 0. For
	 * example, 12 cards and 3 groups give asset_rev=c:12,g:3,i:0.
	 */
	private void checkUpdate() {

		String token = App.getInstance().getLoginToken();
		ContactRepository cr = App.getInstance().getDataStore();

		int c; // card revision
		int g; // group revision

		// A NullPointerException here ends the run at once, with syncProgress at 100 and
		// syncTaskRunning cleared.
		try {
			c = cr.getContactCount();
		} catch(NullPointerException e) {

			App.syncTaskRunning = false;
			App.syncProgress = 100.0f;
			return;
		}


		g = cr.getGroupCount();

		SyncApi.fetch(String.format("sync/check_update?token=%s&asset_rev=c:%s,g:%s,i:%s",
				token, c, g, 0), "type_sync", null, new UpdateResponseHandler(this, SyncAssetList.class));
	}

	/**
	 * Resets syncProgress to 0.1 for a new run. fullSync decides whether all assets or only the
	 * first two are synced.
	 */
	public void startSync(boolean fullSync) {

		App.syncProgress = 0.1f;
		this.fullSync = fullSync;
		checkUpdate();
	}
}
