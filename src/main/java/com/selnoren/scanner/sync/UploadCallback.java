/*
 * Handles the response for one queued picture upload: onFinish adds one progress step, capped at
 * 100, then calls processUploads so the next entry starts.
 */
package com.selnoren.scanner.sync;

import com.async.http.client.GsonResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.L;

import java.lang.reflect.Type;
import java.util.HashMap;

class UploadCallback extends GsonResponseHandler<String> {
    final ImageSyncTask owner;
    private final HashMap info;

    UploadCallback(ImageSyncTask owner, Type type, HashMap info) {
        super(type);
        this.owner = owner;
        this.info = info;
    }

    @Override
	public void onFinish() {
        if (App.syncProgress + owner.progressStep > 100f) {
            App.syncProgress = 100f;
        } else
            App.syncProgress = App.syncProgress + owner.progressStep;
        owner.processUploads();
    }

    @Override
	public void onGsonSuccess(int statusCode, String body) {
    	// Uploads whose path ends in _t.jpg or _b.jpg stop here. Any other path updates the
    	// contact's sync id to 0 and writes a line of sync id, status code and body to
    	// image_state.txt.
    	if (!((String) info.get("pic_path")).endsWith("_t.jpg") && !((String) info.get("pic_path")).endsWith("_b.jpg"))
    	{
    		ContactDataManager.getInstance().updateContactSyncId((String) info.get("sync_cid"), 0);
	        L.writeFile(StoragePaths.externalStorageDir + "/image_state.txt", (String) info.get("sync_cid") + " | " + statusCode + " | " + body);
    	}
    }
}
