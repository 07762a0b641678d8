/*
 * Runs the card phase of a sync. start takes the first queued asset. If its revision is ahead of
 * the local contact count, start fetches the server's card changes; otherwise it goes straight to
 * committing. commitCards sends the local contacts selected by total as one JSON batch, and
 * CardCommitCallback later starts group sync with the rest of the queue. An empty batch, or an
 * entity that cannot be built, skips the request: syncProgress is lifted to at least 16 and group
 * sync starts at once.
 */
package com.selnoren.scanner.sync;

import com.google.gson.Gson;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Queue;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class CardSyncTask extends SyncTaskBase {

    private Gson gson = new Gson();
    private Queue<SyncAsset> pendingAssets;
    /**
     * Server card revision taken from the polled asset; CardSyncCallback copies it into total once
     * the updates are applied.
     */
    int newRevision = 0;

    protected void startGroupSync() {

        GroupSyncTask gst = new GroupSyncTask();
        gst.startSync(pendingAssets);
    }

    public void start(Queue<SyncAsset> pendingAssets) {

        this.pendingAssets = pendingAssets;

        total = App.getInstance().getDataStore().getContactCount();

        // Precondition: the queue must hold at least one asset, because asset.rev is read without
        // a null check.
        SyncAsset asset = pendingAssets.poll();
        // For example, with rev 12 and 10 local contacts, updates are fetched first. With rev 10
        // or lower, only the commit runs.
        if (asset.rev > total) {
            newRevision = asset.rev;
            fetchCardUpdates();
        } else {
            commitCards();
        }
    }

    protected void fetchCardUpdates() {

        String url = String.format("sync/batch_update?token=%s&asset=c&client_revision=%s",
                App.getInstance().getLoginToken(), total);

        Type cardList = new CardListType(this).getType();
        SyncApi.fetch(url, "type_sync", null, new CardSyncCallback(this, cardList));
    }

    protected void commitCards() {

        ArrayList<Contact> cards = ContactDataManager.getInstance().getContactsBySyncState(total);

        if(ArrayUtils.isEmpty(cards)) {
        	// Lifts syncProgress to between 16 and 17 only when it is still below 16; a higher
        	// value is left as is.
        	if(App.syncProgress < 16.0f) {
    			App.syncProgress = 16.0f + (float) Math.random();
    		}
        	startGroupSync();
        	return;
        }

        final String json = gson.toJson(cards);
        StringEntity entity = null;
        try {
            // Only an unsupported charset throws here. In that case entity stays null and the
            // fallback below runs.
            entity = new StringEntity(json, "application/json", "UTF-8");
            entity.setContentType("application/json");
            entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            L.printStackTrace(e);
        }

        if (entity == null) {
        	if(App.syncProgress < 16.0f) {
    			App.syncProgress = 16.0f + (float) Math.random();
    		}
            startGroupSync();

            return;
        }

		String url = String.format("sync/batch_commit?token=%s&asset=%s&client_revision=%s&client_id=%s", App
				.getInstance().getLoginToken(), "card", App.getInstance().getDataStore().getContactCount(), MsgService.clientId);
		// The callback keeps the sent list so it can delete or reset each contact once the server
		// accepts the batch.
		SyncApi.postEntity(App.getInstance(), url, "type_sync", entity, null, new CardCommitCallback(this, String.class, cards));
    }
}
