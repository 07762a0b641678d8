/*
 * Handles the response for one queued picture download in ImageSyncTask. A non-empty body is
 * written to the entry's temporary file, renamed onto pic_path, and announced with a
 * picture_change broadcast carrying the sync id and image type. loopj calls onFinish after either
 * onSuccess or onFailure. onFinish adds one progress step and calls processDownloads, which keeps
 * the download chain moving.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import java.util.HashMap;

class PictureSaveCallback extends BinaryHttpResponseHandler {
    final ImageSyncTask owner;
    private final File file;
    /**
     * Queue entry built by ImageSyncTask.enqueuePictures, holding sync_cid, pic_path and
     * image_type.
     */
    private final HashMap info;

    PictureSaveCallback(ImageSyncTask owner, File file, HashMap info) {
        super();
        this.owner = owner;
        this.file = file;
        this.info = info;
    }

    @Override
	public void onFinish() {
        // Progress is capped at 100: at 95 with a step of 15 it becomes 100, not 110.
        if (App.syncProgress + owner.progressStep > 100f) {
            App.syncProgress = 100f;
        } else
            App.syncProgress = App.syncProgress + owner.progressStep;
        owner.processDownloads();
    }

    @Override
	public void onSuccess(int statusCode, Header[] headers, byte responseBody[]) {
		L.d("ImageSync", "onSuccess: " + Thread.currentThread().getId());

    	// An empty body writes nothing, yet onFinish still counts this entry and moves on.
    	if (responseBody == null || responseBody.length == 0) {
            return;
        }
        OutputStream outputstream = null;
        try
        {
        	file.createNewFile();
            outputstream = new FileOutputStream(file);
            outputstream.write(responseBody);
            outputstream.flush();
            file.renameTo(new File((String) info.get("pic_path")));
            // Only front pictures update the contact's sync id to 0.
            if (((String) info.get("image_type")).equals("f"))
        		ContactDataManager.getInstance().updateContactSyncId((String) info.get("sync_cid"), 0);
            Intent intentBcr = new Intent("scanner.action.picture_change");
            intentBcr.putExtra("contact_scid", (String) info.get("sync_cid"));
            intentBcr.putExtra("update_image_type", (String) info.get("image_type"));
            App.getInstance().sendBroadcast(intentBcr);
            return;
        }
        catch(Exception exception) {
            L.printStatckTrack(exception);
            return;
        }
        finally {
        	// Once the stream was opened, it is closed on every path, including after an
        	// exception.
        	if(outputstream != null)
				try {
					outputstream.close();
				} catch (IOException e) {;
		            L.printStatckTrack(e);
        }
        }


    }

    @Override
	public void onFailure(int statusCode, Header[] headers, byte responseBody[], Throwable throwable) {
    }
}
