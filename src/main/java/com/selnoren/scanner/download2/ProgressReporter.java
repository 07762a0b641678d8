/*
 * Turns a job's downloaded byte count into a whole percentage and publishes it as a progress-map
 * entry and a refreshed download notification, skipping type 11111.
 */
package com.selnoren.scanner.download2;

import android.content.Intent;

import com.selnoren.scanner.monitor.NotifyHelper;
import com.selnoren.scanner.market.util.Constants;

class ProgressReporter implements ProgressListener {

  final DownloadTask task;

  ProgressReporter(DownloadTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(int bytesDownloaded) {

    try {
      if (task.type != 11111) {

        // Calculate percentage
        Integer totalSize = (Integer) ChunkDownloader.fileSizes.get(task.url);
        float percentage = 0.0F;
        if (totalSize != null) {
          // The total comes from ChunkDownloader.fileSizes, which the job filled when probing the
          // URL; with no entry the percentage stays 0. Example: 250 of 1000 bytes gives 25, stored
          // as '25%:'.
          percentage = (float) bytesDownloaded / totalSize.intValue();
        }
        int progress = (int) (percentage * 100);

        // Update progress map
        synchronized (DownloadTask.progressMap) {
          // Names longer than four characters are keyed by their first four characters plus '../',
          // matching a key that DownloadJob.finish removes.
          if (task.fileName.length() > 4) {
            DownloadTask.progressMap.put(task.fileName.substring(0, 4) + "../", progress + "%:");
          } else {
            DownloadTask.progressMap.put(task.fileName + "/", progress + "%:");
          }
        }

        // Update notification
        Intent noOpIntent = new Intent();
        NotifyHelper.showNotification(android.R.drawable.stat_sys_download, task.context, Constants.DOWNLOAD_TITLE, 100, 16, noOpIntent, task.fileName, progress);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
