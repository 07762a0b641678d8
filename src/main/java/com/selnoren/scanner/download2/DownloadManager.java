package com.selnoren.scanner.download2;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

  public static Map activeTasks = new HashMap();

  // Pending downloads queue
  public static Map pendingDownloads = new HashMap();

  // URLs currently being downloaded
  public static List downloadingUrls = new ArrayList();

  public static List queuedUrls = new ArrayList();

  public DownloadManager() {
    super();
  }

  /**
   * Loads a bitmap from the URL on a background thread
   *
   * @param imageUrl Image URL
   * @param sampleSize Passed on when caching the bitmap
   * @param handler Callback handler
   */
  public void loadImage(String imageUrl, int sampleSize, Handler handler) {
    if (imageUrl == null) {
      return;
    }

    new Thread(new BitmapLoadTask(this, imageUrl, sampleSize, handler)).start();
  }

  /**
   * Copies a file on a background thread
   *
   * @param sourcePath Source file path
   * @param targetPath Target file path
   * @param handler Callback handler
   */
  public void saveFile(String sourcePath, String targetPath, Handler handler) {
    new Thread(new FileCopyTask(this, sourcePath, targetPath, handler)).start();
  }

}
