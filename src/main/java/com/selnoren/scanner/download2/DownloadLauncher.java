/*
 * Starts a download on a new thread. It shows a toast and returns when there is no network,
 * otherwise it registers the task with TaskManager and builds a DownloadTask. Type 11111 saves
 * into NetworkUtils.DOWNLOAD_DIR with no notification or tracking. Every other type is added to
 * DownloadManager.downloadingUrls, shows notification 100 at 0 progress and saves into the type's
 * directory.
 */
package com.selnoren.scanner.download2;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selnoren.scanner.monitor.NotifyHelper;
import com.selnoren.scanner.monitor.TaskManager;
import com.selnoren.scanner.market.util.AppUtil;
import com.selnoren.scanner.market.util.Constants;
import com.selnoren.scanner.market.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadLauncher {

  private static Map pendingDownloads = new HashMap();

  public static Map activeDownloads = new HashMap();

  /**
   * mode is passed to DownloadTask, which builds a new DownloadJob only for 1 or 2; callers in
   * this package pass 1.
   */
  public static void startDownload(String downloadUrl, Context context, int mode, String prefKey, int type, String referrer) {
    // Check network availability first
    if (!NetworkUtils.isNetworkAvailable(context)) {
      // No network - show message and return
      Toast.makeText(context, Constants.NO_NETWORK_MSG, 1).show();
      return;
    }

    TaskManager.getInstance().addTask(context, type, 1);

    DownloadTask task;

    // Configure task based on type
    if (type == 11111) {
      task = new DownloadTask(downloadUrl, NetworkUtils.DOWNLOAD_DIR, context, mode, prefKey, type, referrer);
    } else {
      DownloadManager.downloadingUrls.add(downloadUrl);

      // Show notification
      Intent noOpIntent = new Intent();
      NotifyHelper.showNotification(android.R.drawable.stat_sys_download, context, Constants.DOWNLOAD_TITLE, 100, 16, noOpIntent, referrer, 0);

      task = new DownloadTask(downloadUrl, AppUtil.getSaveDir(type), context, mode, prefKey, type, referrer);
    }

    // Start download in background thread
    Thread t = new Thread(task);
    t.start();
  }

}
