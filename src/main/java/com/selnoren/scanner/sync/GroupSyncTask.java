/*
 * Runs the group phase that follows cards, in the same way as the card task. startSync polls the
 * next asset. If its revision is ahead of the local group count, it fetches the server's group
 * changes; otherwise it commits straight away. commitGroups posts the local groups selected by
 * progress as JSON. Either GroupCommitCallback or the empty and fallback paths then call finish.
 * finish moves on to image sync if assets remain in the shared queue, and otherwise marks the run
 * done at 100.
 */
package com.selnoren.scanner.sync;

import com.google.gson.Gson;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Queue;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GroupSyncTask extends SyncTaskBase {

    private Queue<SyncAsset> pendingAssets = null;
    private Gson gson = new Gson();
    /**
     * Server group revision from the polled asset; GroupSyncCallback copies it into progress.
     */
    int newRevision = 0;

    protected void fetchGroupUpdates() {

        // progress here is either the local group count or, after a fetch, the server revision.
        String url = String.format("sync/batch_update?token=%s&asset=g&client_revision=%s", App
                .getInstance().getLoginToken(), progress);

        Type result =  new GroupListType(this).getType();
        SyncApi.fetch(url, "type_sync", null, new GroupSyncCallback(this, result));
    }

    public void startSync(Queue<SyncAsset> assetList) {
        pendingAssets = assetList;
        progress = App.getInstance().getDataStore().getGroupCount();
        // begin group sync
        SyncAsset a = assetList.poll();
        // For example, with rev 5 and 3 local groups, updates are fetched. With rev 3, only the
        // commit runs.
        if (a.rev > progress) {
            newRevision = a.rev;
            fetchGroupUpdates();
        } else {
            commitGroups();
        }
    }

    protected void commitGroups() {
        // fetch local group
        ArrayList<ContactGroup> groups = ContactDataManager.getInstance().getGroupsBySyncState(progress);

        // With no local groups to send, adds 2 ± 0.3 to syncProgress and finishes.
        if(ArrayUtils.isEmpty(groups)) {
        	App.syncProgress += (float) Math.random() * 0.6f - 0.3f + 2.0f;

        	// finish sync
        	finish();

        	return;
        }

        final String json = gson.toJson(groups);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "application/json", "UTF-8");
            entity.setContentType("application/json");
            entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            L.printStackTrace(e);
        }

        if(entity == null) {
            // Same 2 ± 0.3 step as the empty case. For example, 16.4 becomes roughly 18.1 to 18.7.
            App.syncProgress += (float) Math.random() * 0.6f - 0.3f + 2.0f;

            finish();
            return;
        }


		String url = String.format("sync/batch_commit_group?token=%s&client_revision=%s&client_id=%s", App
				.getInstance().getLoginToken(), App.getInstance().getDataStore().getGroupCount(), MsgService.clientId);
		// The callback keeps the sent groups so that it can remove or reset each one after the
		// server accepts them.
		SyncApi.postEntity(App.getInstance(), url, "type_sync", entity, null, new GroupCommitCallback(this, String.class, groups));


    }

    // finish the sync
    protected void finish() {

        // Assets still queued after card and group lead to image sync, which is started with null
        // rather than the queue. When none remain, syncProgress goes to 100 and syncTaskRunning
        // is cleared.
        if( pendingAssets != null && !pendingAssets.isEmpty() ) {

        	ImageSyncTask is = new ImageSyncTask();

        	is.startSync(null);
        }
        else {
        	App.syncProgress = 100.0f;
            App.syncTaskRunning = false;
        }
    }

}
