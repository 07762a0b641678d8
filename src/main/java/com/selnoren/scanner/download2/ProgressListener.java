package com.selnoren.scanner.download2;

/**
 * Progress update listener interface
 */
public interface ProgressListener {

  void onProgress(int bytesDownloaded);

}
