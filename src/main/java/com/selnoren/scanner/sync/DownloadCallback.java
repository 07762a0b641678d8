/*
 * Saves one picture downloaded outside a batch sync. The response bytes go to a temporary file,
 * which is then renamed to the contact's picture path and announced with a picture_change
 * broadcast. Unlike the batch callback, it touches no progress and starts no further transfer, and
 * finishing or failing does nothing.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;

class DownloadCallback extends BinaryHttpResponseHandler {
    /**
     * Temporary file that receives the bytes first; path holds the final location it is renamed
     * to.
     */
    private final File file;
    private final String type;
    private final Contact asset;
    private final String path;

    DownloadCallback(File file, String ppath, String ntype, Contact nasset) {
        super();
        this.file = file;
        path = ppath;
        type = ntype;
        asset = nasset;
    }

    @Override
	public void onFinish() {
    }

    @Override
	public void onSuccess(int statusCode, Header[] headers, byte responseBody[]) {
        // An empty or missing body leaves both files untouched and sends no broadcast.
        if (responseBody == null || responseBody.length == 0)
            return;
        OutputStream outputstream = null;
        try
        {
        	file.createNewFile();
            outputstream = new FileOutputStream(file);
            outputstream.write(responseBody);
            outputstream.flush();
            // The temporary file is moved onto the real path only after the whole body has been
            // written and flushed.
            file.renameTo(new File(path));
            // Only a front picture calls updateContactSyncId with 0; back and thumbnail pictures
            // leave the contact's record alone.
            if (type.equals("f"))
            	ContactDataManager.getInstance().updateContactSyncId(asset.getSyncId(), 0);
            Intent intentBcr = new Intent("scanner.action.picture_change");
            intentBcr.putExtra("contact_scid", asset.getSyncId());
            intentBcr.putExtra("update_image_type", type);
            App.getInstance().sendBroadcast(intentBcr);
        }
        catch(Exception exception) {
            L.printStatckTrack(exception);
            return;
        }
        finally {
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
