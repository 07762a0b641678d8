/*
 * Turns a tap on a listed item into an app launch, a download or the opening of a finished file,
 * and applies progress messages to that item's views. The views for each URL are looked up in
 * three AppState maps: sessionData holds the ProgressBar, sessionIndex the percentage TextView,
 * and sessionCache a TextView that is hidden while progress shows. startDownload runs a
 * DownloadTask on a new thread, while startDownloadService hands the request to the Mf service
 * through intent extras. For non-link items, handleItemClick acts only while the item's bar is
 * GONE.
 */
package com.selnoren.scanner.t.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnoren.scanner.core.Mf;
import com.selnoren.scanner.core.NetworkUtils;
import com.selnoren.scanner.core.TaskTracker;
import com.selnoren.scanner.launcher.AppSettings;
import com.selnoren.scanner.launcher.AppState;
import com.selnoren.scanner.t.launcher.Constants;
import com.selnoren.scanner.launcher.InstalledApps;
import com.selnoren.scanner.t.model.RemoteRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadLauncher {
	/**
	 * Holds the highest percentage shown so far for each URL, so updateProgress never moves a bar
	 * backwards past it.
	 */
	public static Map progressMap = new HashMap();
	 
	 
	 /**
	  * Makes sure DownloadDb has a context before asking it to dispatch pending tasks with the
	  * given status.
	  */
	 public static void setActiveTask(Context context,
				int status) {
			if (DownloadDb.getContext() == null) {
				DownloadDb.setContext(context);
			}
			DownloadDb.dispatchPendingTasks(status);
			
		}
	 private void launchApp(Context context, String packageName) {
			Intent intent = new Intent();
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			intent = packageManager.getLaunchIntentForPackage(packageName);
			// NEW_TASK is required because the context passed in need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			}
		public static void startDownloadService(final Context context,
				String url, int index, String fileName, String category) {
			try {
				if (AppSettings.getUserId(context) != null) {
					if (AppState.sessionIndex.get(url) != null) {
						((TextView) AppState.sessionIndex.get(url))
								.setVisibility(View.VISIBLE);
						((TextView) AppState.sessionCache.get(url))
								.setVisibility(View.GONE);
						((ProgressBar) AppState.sessionData.get(url))
								.setVisibility(View.VISIBLE);

					}
					
					TaskTracker.getInstance().recordStatus(context, index, 1);
					// The Mf service receives action 1, the URL as tag, and the storage index,
					// file name and category as extras. DownloadTask's failure path reuses action
					// 1 and the tag.
					Intent serviceIntent = new Intent(context,
							Mf.class);
					serviceIntent.putExtra(Constants.COLUMN_STORAGE_INDEX, index);
					serviceIntent.putExtra(Constants.COLUMN_NAME, fileName);
					serviceIntent.putExtra(Constants.EXTRA_ACTION, 1);
					serviceIntent.putExtra(Constants.EXTRA_TAG, url);
					serviceIntent.putExtra(Constants.EXTRA_PARAM, category);
					context.startService(serviceIntent);

				} else {
					AppSettings.showLoginPrompt(context);
				}
			} catch (Exception e) {
				Log.e("DownloadLauncher", "startDownloadService failed", e);
			}
		}
		public static void updateProgress(Message msg) {

			String url = (String) msg.obj;
			try {
				((ProgressBar) AppState.sessionData.get(url))
						.setVisibility(View.VISIBLE);
				((TextView) AppState.sessionIndex.get(url))
						.setVisibility(View.VISIBLE);
				((TextView) AppState.sessionCache.get(url))
						.setVisibility(View.GONE);

				

				// Example: with 40 stored, a message of 35 is ignored, while 41 moves the bar and
				// sets the text to 41%. The first message for a URL only seeds the map, and
				// because it equals the seeded value it does not move the bar.
				int pro = msg.getData().getInt(Constants.KEY_PROGRESS);
				if (progressMap == null) {
					progressMap = new HashMap();
				}
				if (progressMap.get(url) == null) {
					progressMap.put(url, pro);
				}
				ProgressBar progressBar = (ProgressBar) AppState.sessionData
						.get(url);
				TextView imageCatchTxt = (TextView) AppState.sessionIndex
						.get(url);
				// A missing or unsized bar, a value of 0, or a bar already at its maximum resets
				// the display to 0%. Out-of-range values still reach the bar, but the label shows
				// 0%.
				if (progressBar != null && progressBar.getMax() != 0
						&& pro != 0 && progressBar.getMax() != progressBar.getProgress()) {
					if (pro > (Integer) progressMap.get(url)) {
						progressMap.put(url, pro);
						progressBar.setProgress(pro);
						if (pro < 0 || pro > 100) {
							imageCatchTxt.setText("0%");
						}else{
							imageCatchTxt.setText(pro +"%");
						}
					}
				}else{
					imageCatchTxt.setText("0%");
					progressBar.setProgress(0);
				}
			} catch (Exception e) {

			}
		}
		private void openFile(String url, Context context, int index) {

			// The finished file sits in the storage directory under the name derived from the URL,
			// without the trailing "s" that the partial file carries.
			File file = new File(AppSettings.getStorageDir(index) + "/"
					+ InstalledApps.getFileName(url));

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), Constants.MIME_TYPE);
			context.startActivity(intent);
		}
		public static void startDownload(String url, Context context,
				final int downloadMode, final String name, int index, String category) {
			try {

				if (AppState.isNetworkAvailable(context)) {
					 
					// Only mode 1 drives the list's progress views. The bar is reset to 0 only
					// when it is not already visible, so a running download keeps its progress.
					if (downloadMode == 1 && AppState.sessionData.get(url) != null) {
						
						if (((ProgressBar) AppState.sessionData.get(url))
								.getVisibility() != View.VISIBLE) {
							((ProgressBar) AppState.sessionData.get(url))
									.setVisibility(View.VISIBLE);
							((ProgressBar) AppState.sessionData.get(url))
									.setProgress(0);
							((TextView) AppState.sessionCache.get(url))
									.setVisibility(View.GONE);
							((TextView) AppState.sessionIndex.get(url))
									.setVisibility(View.VISIBLE);
						}
						
						
					}
					
				
					// The task needs its own thread because Downloader blocks: it opens
					// connections and polls chunks until the file is done.
					final File downloadDir = AppSettings.getStorageFile(index);
					DownloadTask downloadTask = new DownloadTask(url,
							downloadDir, context, downloadMode, name, index, category);
					new Thread(downloadTask).start();

				} else {
					Toast.makeText(context, Constants.MSG_NO_NETWORK, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				Log.e("DownloadLauncher", "startDownload failed", e);
			}
		}
		public void handleItemClick(int position, Context context,List records) {
			try {
			RemoteRecord record = (RemoteRecord) records.get(position);
			
			String url = record.url;
			// Records with size 2 are links opened through NetworkUtils rather than downloaded.
			// For all other records, createdTime serves as the storage index and md5 as the file
			// name.
			if (record.size == 2) {
				 
				NetworkUtils.openUrl(context, url);
				TaskTracker.getInstance().recordStatus(context, record.createdTime, 1);
			} else {
				String packageName = record.localPath;
				int index = record.createdTime;
				String fileName = record.md5;
				
				// If no view is registered for the URL, the cast call throws, and the catch below
				// logs it.
				if (InstalledApps.launcherPackages.contains(packageName)&&((ProgressBar) AppState.sessionData.get(url))
						.getVisibility() == View.GONE) {

					launchApp(context, packageName);
				} else {

					if (InstalledApps.isNameMissing(
							InstalledApps.getFileName(url), index)&&((ProgressBar) AppState.sessionData.get(url))
							.getVisibility() == View.GONE) {

						startDownloadService(context, url, index, fileName,
								packageName);

					} else {

						// Once the name is known, the storage path decides the action: with no
						// file there, the item downloads again if the user is logged in, and with
						// a file there, it opens.
						if (InstalledApps.containsFileName(
								InstalledApps.getFileName(
										InstalledApps.getFileName(url)), index)&&((ProgressBar) AppState.sessionData.get(url))
								.getVisibility() == View.GONE) {

							if (!AppSettings
									.fileExists(context,
											AppSettings
													.getStorageDir(index)
													+ "/"
													+ InstalledApps
															.getFileName(url))) {
								// not matched ,download it
								if (AppSettings.getUserId(context) != null) {
									startDownloadService(context, url, index,
											fileName, packageName);
								} else {
									AppSettings.showLoginPrompt(context);

								}
							} else {// matched, open it
								openFile(url, context, index);

							}
						}
					}
				}
			}
			} catch (Exception e) {
				Log.e("DownloadLauncher", "handleItemClick failed", e);
			}
			 
		}
	
}
