/*
 * Plain row form of a DownloadTask that DownloadManager and TaskStore pass between them.
 */
package com.selnoren.scanner.download;

class TaskRecord {
    public String url;
    public String path;
    public int downloaded;
    public int totalSize;
    public int status;
    public String etag;
    public String fileName;
    public int mode;
    public String extra;
    public long timestamp;

    public TaskRecord() {
        // -1 marks an unknown total, as in DownloadTask.
        this.totalSize = -1;
    }

    public String toString() {
        String ret = "[" + this.url + " " + this.path + " " + this.status + " " + this.downloaded
                + " " + this.totalSize + "  " + this.etag + "  " + this.fileName + " " + this.extra
                + " " + this.timestamp + "]";
        return ret;
    }
}
