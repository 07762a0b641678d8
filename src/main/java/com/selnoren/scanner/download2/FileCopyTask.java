/*
 * Copies a file on a worker thread and then sends empty message 0 to the handler whether or not
 * the copy threw an IOException, so the same signal follows success and failure.
 */
package com.selnoren.scanner.download2;

import android.os.Handler;

import com.selnoren.scanner.market.util.AppUtil;

import java.io.IOException;

/**
 * Async file copy task
 */
class FileCopyTask implements Runnable {

  final DownloadManager manager;

  final String source;

  final String target;

  final Handler handler;

  FileCopyTask(DownloadManager manager, String source, String target, Handler handler) {
    this.manager = manager;
    this.handler = handler;
    this.source = source;
    this.target = target;
  }

  @Override
  public void run() {
    try {
      AppUtil.copyFile(source, target);
    } catch (IOException e) {
      e.printStackTrace();
    }
    handler.sendEmptyMessage(0);
  }

}
