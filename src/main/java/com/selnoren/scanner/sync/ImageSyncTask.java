/*
 * Runs the picture part of a sync as a strict chain of transfers. startSync fills a download queue
 * from modified contacts and an upload queue from contacts pending delete. processDownloads and
 * processUploads then each take one entry and issue one request, and that request's callback adds
 * progress and calls the same method again. Downloads all finish before uploads start, and an
 * empty upload queue sets progress to 100 and clears the running flag. Queue entries are maps with
 * sync_cid, pic_path and image_type keys, which the callbacks read too.
 */
package com.selnoren.scanner.sync;

import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class ImageSyncTask extends SyncTaskBase
{
	/**
	 * Consumed one entry at a time: the next upload starts only from the previous upload's
	 * callback.
	 */
	private Queue<HashMap<String, String>> uploadQueue = new LinkedList<HashMap<String, String>>();
	private Queue<HashMap<String, String>> downloadQueue = new LinkedList<HashMap<String, String>>();
	// Progress added to App.syncProgress for each finished transfer.
	static float progressStep;
	
	
	/**
	 * Downloads one picture of a contact at once, outside the queues. image_type f, b or t picks
	 * the request and the target path, and any other type leaves both empty.
	 */
	public static void downloadPicture(String image_type, Contact contact)
	{
		String url = "";
		String path = "";
		String token = App.getInstance().getLoginToken();
		if ("f".equals(image_type))
		{
			// A front request carries no type parameter; back and thumbnail requests add type=b or
			// type=t.
			url = String.format("sync/download?token=%s&sync_cid=%s", token, contact.getSyncId());
			path = contact.getDefaultFrontPicPath();
		}
		else if ("b".equals(image_type))
		{
			url = String.format("sync/download?token=%s&sync_cid=%s&type=%s", token, contact.getSyncId(), image_type);
			path = contact.getDefaultBackPicPath();
		}
		else if ("t".equals(image_type))
		{
			url = String.format("sync/download?token=%s&sync_cid=%s&type=%s", token, contact.getSyncId(), image_type);
			path = contact.getDefaultThumbPicPath();
		}
		
    	File tempFile = new File(path + ".tmp");
    	File picDir = new File(StoragePaths.picDir);
    	// Both the target and its .tmp sibling must resolve inside the picture directory, or
    	// nothing is fetched.
    	if (!isInsideDir(new File(path), picDir) || !isInsideDir(tempFile, picDir))
    		return;
    	if (!picDir.exists())
			picDir.mkdirs();
    	SyncApi.fetch(url, "type_sync", null, new DownloadCallback(tempFile, path, image_type, contact));
	}
	
	/**
	 * Compares canonical paths, so .. segments and links are resolved first. The added trailing
	 * separator stops a sibling such as /data/pics2/a.jpg from matching /data/pics. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File file, File dir)
	{
		try
		{
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Adds up to three entries per contact, in the order back, thumbnail, front, each only when
	 * the contact's first card has that picture set; a contact with none adds nothing.
	 */
	private void enqueuePictures(Queue<HashMap<String, String>> queue, ArrayList<Contact> contacts)
	{
		for (Contact contact : contacts)
		{
			HashMap<String, String> entryToSync;
			
			if (!TextUtils.isEmpty(contact.getFirstCardBackPicture()))
			{
				entryToSync = new HashMap<String, String>();
				entryToSync.put("sync_cid", contact.getSyncId());
				entryToSync.put("pic_path", contact.getDefaultBackPicPath());
				entryToSync.put("image_type", "b");
				queue.offer(entryToSync);
			}
			
			if (!TextUtils.isEmpty(contact.getFirstCardThumbnail()))
			{
				entryToSync = new HashMap<String, String>();
				entryToSync.put("sync_cid", contact.getSyncId());
				entryToSync.put("pic_path", contact.getDefaultThumbPicPath());
				entryToSync.put("image_type", "t");
				queue.offer(entryToSync);
			}
			
			if (!TextUtils.isEmpty(contact.getFirstCardFrontPicture()))
			{
				entryToSync = new HashMap<String, String>();
				entryToSync.put("sync_cid", contact.getSyncId());
				entryToSync.put("pic_path", contact.getDefaultFrontPicPath());
				entryToSync.put("image_type", "f");
				queue.offer(entryToSync);
			}
		}
		
	} // end of enqueue pictures
	
	
	final void processDownloads()
	{
		// Once downloads are exhausted, the chain moves on to uploads.
		if (downloadQueue.isEmpty())
		{
			startUploads();
			return;
		}
		
		HashMap<String, String> entryToSync = downloadQueue.poll();
		// Empty entries are skipped by recursing straight to the next one.
		if (entryToSync.isEmpty())
		{
			processDownloads();
			return;
		}
		
		String url;
		String token = App.getInstance().getLoginToken();
		// Same URL rule as downloadPicture: only front requests omit the type parameter.
		if (((String)entryToSync.get("image_type")).equals("f"))
			url = String.format("sync/download?token=%s&sync_cid=%s", token, entryToSync.get("sync_cid"));
		else
			url = String.format("sync/download?token=%s&sync_cid=%s&type=%s", token, entryToSync.get("sync_cid"), entryToSync.get("image_type"));
		
		File tempFile = new File((String)entryToSync.get("pic_path") + ".tmp");
		File targetDir = new File(StoragePaths.picDir);
		// An entry whose paths leave the picture directory is dropped, and the chain continues.
		if (!isInsideDir(new File((String)entryToSync.get("pic_path")), targetDir) || !isInsideDir(tempFile, targetDir))
		{
			processDownloads();
			return;
		}
		if (!((String)entryToSync.get("image_type")).equals("t"))
		{ // For front and back pictures, skip download if file already exists.
			File destFile = new File((String)entryToSync.get("pic_path"));
			if (destFile.exists())
			{
				// An existing front or back file counts as synced, so the contact's sync id is
				// updated to 0 without any request.
				ContactDataManager.getInstance().updateContactSyncId((String)entryToSync.get("sync_cid"), 0);
				processDownloads();
				return;
			}
		}
		
    	File picDir = new File(StoragePaths.picDir);
    	if (!picDir.exists())
			picDir.mkdirs();
    	// The chain does not continue here; PictureSaveCallback.onFinish calls processDownloads
    	// after this response.
    	SyncApi.fetch(url, "type_sync", null, new PictureSaveCallback(this, tempFile, entryToSync));
	}
	
	
	final void processUploads()
	{
		// No uploads left ends the whole picture sync.
		if (uploadQueue.isEmpty())
		{
			App.syncProgress = 100;
			this.finishSync();
			return;
		}
		
		HashMap<String, String> entryToSync = uploadQueue.poll();
		if (entryToSync.isEmpty())
		{
			processUploads();
			return;
		}
		
		// Missing files are skipped without a request, so they add no progress step; the final 100
		// is set when the queue empties.
		File f = new File(entryToSync.get("pic_path"));
		if (f.exists())
		{
			RequestParams postData = null;
			try {
				postData = new RequestParams();
				postData.put("file", f);
			} catch (FileNotFoundException e) {
				L.printStackTrace(e);
				processUploads();
				return;
			}
			final String url = String.format("sync/upload?token=%s&client_id=%s", App.getInstance().getLoginToken(), MsgService.clientId);
			// UploadCallback.onFinish calls processUploads for the next entry.
			SyncApi.uploadFile(url, "type_sync", postData, new UploadCallback(this, String.class, entryToSync));
		}
		else
			processUploads();
	} // processUploads ends.
	
	
	protected void startTransfers()
	{ // This is for aSyncHttpClient
    	processDownloads();
	}


	public void startSync(Queue<SyncAsset> assets)
	{
		// Without external storage no queue is filled. The toast goes through a handler on the
		// main looper, so it shows on the main thread whatever thread calls this, and the flags
		// are reset so pollers see the run as over.
		if (!Env.isSdCardAvailable())
		{
			SdCardUnavailableHandler mHandler = new SdCardUnavailableHandler(this, Looper.getMainLooper());
			mHandler.sendEmptyMessage(0);
			App.syncProgress = 100;
			App.syncTaskRunning = false;
			return;
		}
		
		enqueuePictures(downloadQueue, ContactDataManager.getInstance().getModifiedContacts());
		enqueuePictures(uploadQueue, ContactDataManager.getInstance().getContactsPendingDelete());
		// The remaining progress is split evenly across all queued transfers: at 40 with three
		// downloads and one upload, each step is 60 / 4 = 15.
		progressStep = (100 - App.syncProgress) / (uploadQueue.size() + downloadQueue.size());
    	startTransfers();
	}

	protected void startUploads()
	{
		processUploads();
	}

	protected void finishSync()
	{
		App.syncTaskRunning = false;
	}

}
