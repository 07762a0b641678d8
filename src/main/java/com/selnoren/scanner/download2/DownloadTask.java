package com.selnoren.scanner.download2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download task that runs in background thread
 */
public class DownloadTask implements Runnable {

  int type;

  String fileName;

  private String prefKey;

  Context context;

  // Download URL
  String url;

  // Directory to save file
  private File saveDir;

  // Download mode
  private int mode;

  public static DownloadJob currentJob;

  // Progress text by shortened file name
  public static Map progressMap = Collections.synchronizedMap(new HashMap());

  // List of active downloads
  public static List activeList = Collections.synchronizedList(new ArrayList());

  private int attempts = 0;

  public DownloadTask(String url, File saveDir, Context context, int mode, String prefKey, int type, String fileName) {
    this.type = type;
    this.fileName = fileName;
    this.prefKey = prefKey;
    this.context = context;
    this.url = url;
    this.saveDir = saveDir;
    this.mode = mode;
  }

  @Override
  public void run() {

    try {

      DownloadJob job = currentJob;

      // Mode 1: track the job in the active list
      if (mode == 1) {
        job = new DownloadJob(this.context.getApplicationContext(), url, saveDir, 1, mode, prefKey, type, fileName);
        currentJob = job;

        synchronized (activeList) {
          if (!activeList.contains(job)) {
            activeList.add(job);
          }
        }
      } else if (mode == 2) {

        job = new DownloadJob(this.context.getApplicationContext(), url, saveDir, 1, mode, prefKey, type, fileName);
        currentJob = job;
      }

      // Start download with progress listener
      job.download(new ProgressReporter(this));

    } catch (Exception e) {

      // On error, start the download again
      DownloadLauncher.startDownload(url, this.context, 1, prefKey, type, fileName);
    }
  }

}
