/*
 * Loads a bitmap from a URL on a worker thread and retries once if the first load returns null. A
 * loaded bitmap is cached under the given sample size. After a fixed two-second pause the task
 * removes the URL from AppListAdapter's requested set and reports through the handler.
 */
package com.selnoren.scanner.download2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.selnoren.scanner.floating.AppListAdapter;
import com.selnoren.scanner.market.util.AppUtil;

/**
 * Async bitmap loading task
 */
class BitmapLoadTask implements Runnable {

  final String url;

  final int sampleSize;

  final Handler handler;

  final DownloadManager manager;

  BitmapLoadTask(DownloadManager manager, String url, int sampleSize, Handler handler) {
    this.url = url;
    this.manager = manager;
    this.sampleSize = sampleSize;
    this.handler = handler;
  }

  @Override
  public void run() {
    Bitmap bitmap = null;

    try {
      bitmap = AppUtil.loadBitmap(url);

      if (bitmap == null) {
        // Retry once
        bitmap = AppUtil.loadBitmap(url);
      }
      if (bitmap != null) {
        AppUtil.cacheBitmap(sampleSize, bitmap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // Remove from requested icons
    AppListAdapter.requestedIcons.remove(url);

    // On failure the message keeps the default what of 0 and carries the URL in obj. A success
    // sends an empty message with what 1, so the receiver can tell which icon failed.
    if (bitmap == null) {
      // Failed to load
      Message msg = new Message();
      msg.obj = url;
      handler.sendMessage(msg);
    } else {
      handler.sendEmptyMessage(1);
    }
  }

}
