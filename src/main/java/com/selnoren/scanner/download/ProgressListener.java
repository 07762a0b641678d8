package com.selnoren.scanner.download;

public interface ProgressListener {

    /**
     * increment is the byte count of the latest chunk written, not the running total.
     */
    public void onProgress(DownloadTask task, long increment);

    /**
     * called when the task's downloading status changed
     * @param task the task whose status changed
     * @param status the new status of the task (0 to 5)
     */
    public void onStatusChanged(DownloadTask task, int status);
}
