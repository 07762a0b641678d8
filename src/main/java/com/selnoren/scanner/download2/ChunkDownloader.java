/*
 * Downloads one byte range of a file into a shared target file on its own thread and reports
 * progress to the owning DownloadJob. In mode 1 it opens its own connection with a Range header
 * for its block. Otherwise it reads from the connection the job already opened. The job polls
 * isFinished and getDownloaded, where -1 marks a failed run, and reading stops early once the job
 * reports itself completed.
 */
package com.selnoren.scanner.download2;

import com.selnoren.scanner.market.util.Constants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a chunk (block) of file
 */
public class ChunkDownloader extends Thread {

  // Global map of file sizes by URL
  public static Map fileSizes = Collections.synchronizedMap(new HashMap());

  public static Map chunkIndexes = new HashMap();

  // Source URL
  private URL url;

  // Target file
  private File file;

  // Block size
  private int blockSize;

  private DownloadJob owner;

  // Block index (1-based)
  private int index = -1;

  private int downloaded;

  private HttpURLConnection connection;

  private boolean finished = false;

  private int mode;

  public ChunkDownloader(DownloadJob owner, URL url, File file, int blockSize, int downloaded, int index, HttpURLConnection connection, int mode) {
    this.url = url;
    this.file = file;
    this.blockSize = blockSize;
    this.owner = owner;
    this.index = index;
    this.downloaded = downloaded;
    this.connection = connection;
    this.mode = mode;
  }

  public boolean isFinished() {
    return finished;
  }

  public long getDownloaded() {
    return downloaded;
  }

  @Override
  public void run() {
    int startPos = 0;
    int endPos = 0;

    // Only download if we haven't finished
    if (downloaded < blockSize) {
      InputStream is = null;
      RandomAccessFile raf = null;
      HttpURLConnection conn = null;
      try {

        if (mode == 1) {
          // Open connection for this chunk
          conn = (HttpURLConnection) url.openConnection();
          conn.setConnectTimeout(5000);
          conn.setRequestMethod(Constants.REQUEST_METHOD);
          conn.setRequestProperty(Constants.HEADER_1_NAME, Constants.HEADER_1_VALUE);
          conn.setRequestProperty(Constants.HEADER_2_NAME, Constants.HEADER_2_VALUE);
          conn.setRequestProperty(Constants.REFERER_HEADER, url.toString());
          conn.setRequestProperty(Constants.HEADER_3_NAME, Constants.HEADER_3_VALUE);

          // Set range header for partial download
          startPos = blockSize * (index - 1) + downloaded;
          endPos = blockSize * index - 1;
          conn.setRequestProperty(Constants.RANGE_HEADER, Constants.RANGE_UNIT + "=" + startPos + "-" + endPos);

          conn.setRequestProperty(Constants.HEADER_4_NAME, Constants.HEADER_4_VALUE);
          conn.setRequestProperty(Constants.HEADER_5_NAME, Constants.HEADER_5_VALUE);

          is = conn.getInputStream();
        } else {
          is = connection.getInputStream();
        }

        // Buffer for reading
        byte[] buffer = new byte[15360];
        int bytesRead = -1;

        // Open file for writing at correct position
        raf = new RandomAccessFile(file, Constants.FILE_MODE_RW);
        // On the shared-connection path startPos is still 0, so writing begins at the start of the
        // file.
        raf.seek(startPos);

        long lastProgressUpdate = 0;

        while (!owner.isCompleted() && (bytesRead = is.read(buffer, 0, 15360)) != -1) {

          // Write buffer to file
          raf.write(buffer, 0, bytesRead);
          downloaded += bytesRead;

          // Update progress periodically
          long now = System.currentTimeMillis();
          // Block progress also writes to the store, so it is limited to at most one update every
          // 800 ms. The in-memory byte count is set on every read.
          if (now - lastProgressUpdate > 800L) {
            owner.updateBlockProgress(index, downloaded);
            lastProgressUpdate = now;
          }

          // Update owner
          owner.setDownloadedBytes(downloaded);
        }

        raf.close();
        is.close();
        finished = true;
      } catch (Exception e) {
        // A count of -1 is how the job's monitor loop detects this failure and decides whether to
        // start a replacement downloader.
        downloaded = -1;
      } finally {
        try { if (raf != null) raf.close(); } catch (Exception ignored) { }
        try { if (is != null) is.close(); } catch (Exception ignored) { }
        if (conn != null) conn.disconnect();
      }
    }

  }

}
