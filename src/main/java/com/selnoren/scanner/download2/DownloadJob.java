/*
 * Runs one download. The constructor probes the URL, records its size, chooses the temp file and
 * restores per-block progress saved in ScanStore. download then starts ChunkDownloader threads,
 * polls them every second, replaces failed chunks while retries remain, and ends in finish or
 * abortDownload. The chunk threads share state with the job through its synchronized setters.
 * Other classes share it through static maps in DownloadManager, DownloadTask and ChunkDownloader.
 * download assumes the constructor did not set setupFailed; if it did, download only aborts.
 */
package com.selnoren.scanner.download2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnoren.scanner.monitor.NotifyHelper;
import com.selnoren.scanner.market.util.AppUtil;
import com.selnoren.scanner.market.util.Constants;
import com.selnoren.scanner.market.util.KeyUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadJob {

  /**
   * Content length from the probe response; it stays 0 if setup fails and is -1 when the server
   * sends no length.
   */
  private int totalSize;

  private int downloadedBytes = 0;

  private String url;

  private File tempFile;

  // Map of block index to downloaded bytes
  private Map blockProgress = new ConcurrentHashMap();

  /**
   * One slot per thread; a null slot means that block needs no download.
   */
  private ChunkDownloader[] chunks;

  // Calculated block size
  private int chunkSize;

  private Context context;

  // Download mode
  private int mode;

  private int blockCount;

  private String fileName;

  private String referrer;

  /**
   * Preference key under which saveToPrefs records the finished file.
   */
  private String prefKey;

  // Map of retry counts by URL
  private static Map retryCounts = new ConcurrentHashMap();

  private boolean completed;

  private boolean setupFailed;

  private int retriesLeft = 3;

  private HttpURLConnection connection = null;

  public DownloadJob(Context context, String url, File saveDir, int threadCount, int blockCount, String prefKey, int mode, String fileName) {

    try {
      this.mode = mode;
      // referrer holds the caller's display name, later used as the progress-map and notification
      // label; fileName is generated separately below.
      this.referrer = fileName;
      this.prefKey = prefKey;
      this.context = context;
      new ScanStore(context);
      this.url = url;
      this.blockCount = blockCount;
      URL fileUrl = new URL(this.url);

      // Create save directory if needed
      if (!saveDir.exists()) {
        saveDir.mkdirs();
      }

      // Create chunk array
      chunks = new ChunkDownloader[threadCount];

      // Open connection to get file size
      connection = (HttpURLConnection) fileUrl.openConnection();
      connection.setConnectTimeout(5000);
      connection.setRequestMethod(Constants.REQUEST_METHOD);
      connection.setRequestProperty(Constants.HEADER_1_NAME, Constants.HEADER_1_VALUE);
      connection.setRequestProperty(Constants.HEADER_2_NAME, Constants.HEADER_2_VALUE);
      connection.setRequestProperty(Constants.REFERER_HEADER, fileUrl.toString());
      connection.setRequestProperty(Constants.HEADER_3_NAME, Constants.HEADER_3_VALUE);
      connection.setRequestProperty(Constants.HEADER_4_NAME, Constants.HEADER_4_VALUE);
      connection.setRequestProperty(Constants.HEADER_5_NAME, Constants.HEADER_5_VALUE);
      connection.connect();

      logHeaders(connection);

      // Only a 200 response counts as success. Any other code marks setupFailed, and download then
      // aborts without retry.
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

        // Get total file size
        totalSize = connection.getContentLength();
        ChunkDownloader.fileSizes.put(url, totalSize);

        // Generate file name
        this.fileName = KeyUtil.toCacheKey(this.url) + Constants.TEMP_SUFFIX;

        // Use default name for certain mode
        if (mode == 11111) {
          tempFile = new File(saveDir, Constants.DEFAULT_FILE_NAME);
        } else {
          // The temp file uses the full fileName; finish and renameTempFile derive the final name
          // by dropping fileName's last character.
          tempFile = new File(saveDir, this.fileName);
        }

        // Load saved block progress
        Map savedProgress = ScanStore.loadIntMap(url);

        // Saved progress maps each 1-based block index to the bytes it holds.
        if (savedProgress.size() > 0) {
          Set entries = savedProgress.entrySet();
          for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            blockProgress.put(entry.getKey(), entry.getValue());
          }
        }

        // Calculate total downloaded from blocks
        if (blockProgress.size() == chunks.length) {
          // The total is rebuilt only when the saved entries cover every block; otherwise download
          // resets all blocks to 0.
          for (int i = 0; i < chunks.length; i++) {
            downloadedBytes += ((Integer) blockProgress.get(i + 1)).intValue();
          }
        }

        // Calculate chunk size
        chunkSize = totalSize % chunks.length == 0 ? totalSize / chunks.length : totalSize / chunks.length + 1;
      } else {
        // The probe connection is closed here only on failure; on success it stays open for
        // download to reuse or disconnect.
        connection.disconnect();
        setupFailed = true;
      }
    } catch (Exception e) {
      setupFailed = true;
    }
  }

  // Helper methods

  // Get all headers from connection
  public static Map getHeaders(HttpURLConnection connection) {
    // A LinkedHashMap keeps the server's header order; the status line at index 0 may have a null
    // key.
    Map headers = new LinkedHashMap();
    String key = null;

    int i = 0;
    // The loop ends at the first index with no value; a repeated header name keeps only its last
    // value.
    while ((key = connection.getHeaderField(i)) != null) {
      headers.put(connection.getHeaderFieldKey(i), key);
      i++;
    }
    return headers;
  }

  // Ignores the header
  private static void printHeader(String header) {
  }

  // Abort download
  private void abortDownload(boolean shouldRetry) {
    // Removes the URL from both DownloadManager collections, deletes the file under its final
    // name, waits two seconds and optionally relaunches with mode 1. Any exception is swallowed,
    // so a failed relaunch is silent.
    try {
      DownloadManager.pendingDownloads.remove(url);
      DownloadManager.downloadingUrls.remove(url);

      // Delete the file named without the last character of the temp name
      AppUtil.deleteFile(fileName.substring(0, fileName.length() - 1), context, mode);

      Thread.sleep(2000);

      // Retry if requested
      if (shouldRetry) {
        DownloadLauncher.startDownload(url, context, 1, prefKey, mode, referrer);
      }
    } catch (Exception e) {}
  }

  // Finish download (success or failure)
  private void finish() {
    try {
      // Remove saved progress
      ScanStore.deleteRecord(url);

      // Mode 11111 skips the rename and the readiness check and only signals ScanStore's handler
      // with -10.
      if (mode != 11111) {

        // Rename temp file to final name
        File finalFile = renameTempFile();

        Thread.sleep(500);

        // Initialize retry counter
        if (retryCounts.get(url) == null) {
          // retryCounts is static, so a URL's count survives across DownloadJob instances.
          retryCounts.put(url, 0);
        }

        // Check if file is ready
        String filePath = AppUtil.getDownloadDir(mode) + "/" + fileName.substring(0, fileName.length() - 1);
        // A failed check clears the progress labels: the four-character '..' form and the full
        // name, each with and without '/'. It also cancels notification 100 once fewer than two
        // entries remain.
        if (!AppUtil.isFileReady(context, filePath)) {

          // File not ready - handle failure
          DownloadTask.progressMap.remove(referrer + "/");
          DownloadTask.progressMap.remove(referrer);

          if (referrer.length() > 4) {
            DownloadTask.progressMap.remove(referrer.substring(0, 4) + "../");
            DownloadTask.progressMap.remove(referrer.substring(0, 4) + "..");
          }

          if (DownloadTask.progressMap.size() < 2) {
            NotifyHelper.cancelNotification(context, 100);
          }

          Thread.sleep(3000);

          // Increment retry count
          int retries = (Integer) retryCounts.get(url) + 1;
          retryCounts.put(url, retries);

          // On the first failure the count becomes 1 and the download is retried once. On the
          // second it becomes 2, the job gives up and the count resets to 0, so a later start gets
          // a fresh retry.
          if (retries < 2) {

            // Retry download
            abortDownload(true);
          } else {

            // Give up
            DownloadManager.pendingDownloads.remove(url);
            retryCounts.put(url, 0);
            abortDownload(false);
          }
        } else {
          // File ready - complete download
          ScanStore.handler.sendEmptyMessage(mode);
          DownloadManager.pendingDownloads.remove(url);
          DownloadManager.downloadingUrls.remove(url);

          saveToPrefs();
          // Setting completed also makes any chunk loop that is still reading stop at its next
          // check.
          completed = true;

          // The same intent is started at once and attached to the completion notification.
          Intent viewIntent = AppUtil.createOpenIntent(context, finalFile);
          context.startActivity(viewIntent);

          // Clear progress
          DownloadTask.progressMap.remove(referrer + "/");
          DownloadTask.progressMap.remove(referrer);

          if (referrer.length() > 4) {
            DownloadTask.progressMap.remove(referrer.substring(0, 4) + "../");
            DownloadTask.progressMap.remove(referrer.substring(0, 4) + "..");
          }

          // Show completion notification
          NotifyHelper.showNotification(android.R.drawable.stat_sys_download_done, context, Constants.DOWNLOAD_DONE_TITLE, mode, 32, viewIntent, referrer, -1);

          // Start next pending download if available
          if (DownloadManager.pendingDownloads.size() > 0 && DownloadManager.downloadingUrls.size() < 3) {
            // Starts at most one queued download, and only while fewer than three URLs are
            // downloading. Each queued value is a String array of url, prefKey, type and referrer;
            // the first entry not already downloading is chosen.
            for (Iterator iterator = DownloadManager.pendingDownloads.entrySet().iterator(); iterator.hasNext();) {
              Map.Entry entry = (Map.Entry) iterator.next();
              if (!DownloadManager.downloadingUrls.contains(entry.getKey())) {
                DownloadLauncher.startDownload(((String[]) entry.getValue())[0], context, 1, ((String[]) entry.getValue())[1], Integer.valueOf(((String[]) entry.getValue())[2]).intValue(), ((String[]) entry.getValue())[3]);
                break;
              }
            }
          }
        }
      } else {
        ScanStore.handler.sendEmptyMessage(-10);
      }
    } catch (Exception e) {}
  }

  // Pass each header line to printHeader
  public static void logHeaders(HttpURLConnection connection) {
    // printHeader discards its input, so this only walks the response headers.
    Map headers = getHeaders(connection);
    Set keys = headers.entrySet();
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = (String) entry.getKey();
      String val = (String) entry.getValue();
      StringBuilder headerStr = new StringBuilder();
      if (key != null) {
        headerStr.append(key).append(":");
      }
      headerStr.append(val);
      printHeader((headerStr).toString());
    }
  }

  // Rename temp file to final name
  private File renameTempFile() {
    // The final name is fileName without its last character, placed in the mode's download
    // directory.
    File finalFile = new File(AppUtil.getDownloadDir(mode) + "/" + fileName.substring(0, fileName.length() - 1));
    File tempFile = new File(AppUtil.getDownloadDir(mode) + "/" + fileName.substring(0, fileName.length()));
    tempFile.renameTo(finalFile);
    return finalFile;
  }

  // Save download info to preferences
  private void saveToPrefs() {
    SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, 0);
    SharedPreferences.Editor editor = prefs.edit();
    // The stored value joins name, mode and referrer with semicolons; for example 'x', 3 and 'y'
    // give 'x;3;y'.
    editor.putString(prefKey, fileName.substring(0, fileName.length() - 1) + ";" + mode + ";" + referrer);
    editor.commit();
  }
  // Download
  public int download(ProgressListener listener) {
    // A failed setup aborts without retry and returns the byte count as it stands.
    if (setupFailed) {
      abortDownload(false);
      return downloadedBytes;
    }
    try {
      URL fileUrl = new URL(url);

      // reconnectMode 1 makes each ChunkDownloader open its own ranged connection. 10 makes them
      // read from the probe connection opened in the constructor.
      int reconnectMode = 1;
      // Initialize block progress if not set
      if (blockProgress.size() != chunks.length) {
        blockProgress.clear();
        for (int i = 0; i < chunks.length; i++) {
          blockProgress.put(i + 1, 0);
        }
        downloadedBytes = 0;

        // Reuse the initial connection for a fresh download
        reconnectMode = 10;
      }
      if (reconnectMode == 1) {
        // When resuming, the probe connection is closed because each chunk requests its own range.
        connection.disconnect();
      }
      // Start chunk downloaders
      for (int i = 0; i < chunks.length; i++) {
        // chunkSize is the ceiling of totalSize over the thread count; for example 1001 bytes over
        // 2 threads gives 501. A block already holding chunkSize bytes gets no downloader.
        if (((Integer) blockProgress.get(i + 1)).intValue() >= chunkSize || downloadedBytes >= totalSize) {
          chunks[i] = null;
        } else {
          chunks[i] = new ChunkDownloader(this, fileUrl, tempFile, chunkSize, ((Integer) blockProgress.get(i + 1)).intValue(), i + 1, connection, reconnectMode);
          chunks[i].setPriority(7);
          chunks[i].start();
        }
      }

      // Save initial progress to database
      ScanStore.deleteRecord(url);
      // Progress rows are rewritten from scratch on each start, and only when a referrer name
      // exists.
      if (referrer != null) {
        ScanStore.insertEntries(url, prefKey, blockProgress, mode, referrer);
      }

      // Monitor downloads
      boolean hasActive = true;
      // Polls once a second until no chunk is running. A chunk reporting -1 uses one of three
      // shared retries and is replaced by one that opens its own ranged connection from the
      // block's last saved progress.
      while (hasActive) {
        Thread.sleep(1000);
        hasActive = false;

        for (int i = 0; i < chunks.length; i++) {

          if (chunks[i] != null && !chunks[i].isFinished()) {

            // Check for connection error
            if (chunks[i].getDownloaded() == -1) {
              retriesLeft--;

              // Once retriesLeft drops below 0 the failed chunk is not restarted, though another
              // active chunk can keep the loop going.
              if (retriesLeft < 0) {
                hasActive = false;
              } else {
                hasActive = true;
                // Reconnect with fresh connection
                chunks[i] = new ChunkDownloader(this, fileUrl, tempFile, chunkSize, ((Integer) blockProgress.get(i + 1)).intValue(), i + 1, connection, 1);
                chunks[i].setPriority(7);
                chunks[i].start();
              }
            } else {
              hasActive = true;
            }
          }
        }
        if (listener != null) {
          // Notify progress
          listener.onProgress(downloadedBytes);
        }
      }
      // Download complete
      if (downloadedBytes == totalSize) {
        // finish runs only when the byte count equals the content length exactly; otherwise
        // abortDownload runs only if retries are exhausted.
        finish();
      } else if (retriesLeft < 0) {
        abortDownload(false);
      }
    } catch (Exception e) {
      abortDownload(false);
    }
    return downloadedBytes;
  }

  // Set downloaded bytes (thread-safe)
  protected synchronized void setDownloadedBytes(int bytes) {
    // Chunk threads call this on every read with their own running count, which equals the job
    // total when there is a single chunk.
    downloadedBytes = bytes;
  }

  // Update block progress in database (thread-safe)
  protected synchronized void updateBlockProgress(int block, int bytes) {
    // Persisting each update to ScanStore lets a later DownloadJob for the same URL resume from
    // these counts.
    blockProgress.put(block, bytes);
    ScanStore.updateRow(url, block, bytes, context);
  }

  public boolean isCompleted() {
    return completed;
  }
}
