/*
 * Turns the server's check_update reply into a queue of assets and starts the card phase with it.
 * The assets are sorted card, group, then image. Unless a full sync was asked for, only the first
 * two are kept.
 */
package com.selnoren.scanner.sync;

import com.async.http.client.GsonResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class UpdateResponseHandler extends GsonResponseHandler<SyncAssetList> {

	final SyncChecker owner;

	UpdateResponseHandler(SyncChecker syncChecker, Type list) {
		super(list);
		owner = syncChecker;
	}

	@Override
	public void onGsonSuccess(int statusCode, SyncAssetList t) {
		L.d("LoginActivity", String.format("%s %s", statusCode, t));

		Collections.sort(t.assets, new AssetComparator(this));

		// subList(0, 2) needs at least two assets. When card and group are both present, a partial
		// sync queues only those two, so GroupSyncTask.finish ends the run without image sync.
		List<SyncAsset> assetList = owner.fullSync ? t.assets : t.assets.subList(0, 2);

		Queue<SyncAsset> pendingAssets = new LinkedList<SyncAsset>();
		for (SyncAsset a : assetList) {
			pendingAssets.offer(a);
		}

		// Adds 2 ± 0.3 to syncProgress, e.g. 0.1 becomes about 2.1.
		App.syncProgress += 2.0f + ((float) Math.random() * 0.6f - 0.3f);

		CardSyncTask cst = new CardSyncTask();

		cst.start(pendingAssets);

	}

	@Override
	public void onFailure(Throwable e, String body) {
		SyncTaskBase.syncFailed();
	}
}
