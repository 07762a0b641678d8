/*
 * Builds a Downloader for one URL and blocks while it downloads, reporting through
 * DownloadProgressReporter. The static downloader field keeps the most recent instance so
 * cancelDownloader can stop it, and each new one is added to downloaders.
 */
package com.selnoren.scanner.t.download;

import android.content.Context;
import android.content.Intent;

import com.selnoren.scanner.core.Mf;
import com.selnoren.scanner.t.launcher.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadTask implements Runnable {
	public static List downloaders = Collections.synchronizedList(new ArrayList());
	public static Downloader downloader = null;
	private File targetFile;
	private Context context;
	String url;
	int mode;
	/**
	 * Holds the last percentage sent to the UI, which DownloadProgressReporter reads and advances.
	 */
	int lastPercent = 0;
	private String category;
	private int index;




	private String label;

	public DownloadTask(String url, File downloadDir, Context context,
			int downloadMode, String fileName, int imageIndex, String keyword) {
		
		this.index = imageIndex;
		this.category = keyword;
		this.label = fileName;
		this.context = context;

		this.url = url;
		this.targetFile = downloadDir;
		this.mode = downloadMode;

	}

	public static void cancelDownloader() {
		if (downloader != null) {
			downloader.cancel();
		}
	}


	@Override
	public void run() {
		try {
			Downloader current = downloader;
			// The mode doubles as the chunk count: mode 1 downloads in one chunk and mode 2 in
			// two. Any other mode reuses whatever downloader is already set.
			if (mode ==1) {
				current = new Downloader(context.getApplicationContext(), url,
						targetFile, 1, mode, label, index, category);
				downloader = current;
				downloaders.add(current);
			} else if (mode == 2) {		
				current = new Downloader(context.getApplicationContext(), url,
						targetFile, 2, mode, label, index, category);
				downloader = current;
				downloaders.add(current);
			}

			current.download(new DownloadProgressReporter(this));
		} catch (Exception e) {
			 
			// A mode-1 failure cancels the current downloader and sends action 1 with the URL and
			// label to the Mf service.
			if (mode == 1) {
				cancelDownloader();
				Intent downloadIntent = new Intent(context,
						Mf.class);
				downloadIntent.putExtra(Constants.EXTRA_ACTION, 1);
				downloadIntent.putExtra(
						Constants.EXTRA_TAG, url);
				downloadIntent.putExtra(
						Constants.EXTRA_PARAM, label);
				
				context.startService(downloadIntent);
			}
		}
	}

}
