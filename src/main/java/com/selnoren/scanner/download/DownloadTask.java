/*
 * Downloads one URL into a temporary file beside the target and renames it onto the target when
 * the body ends. start queues the task with the manager, whose pool runs the connection. The
 * connection reports back through onStatusChanged, which on a 200 response streams the body
 * through writeStream while status stays 2. Errors go to handleError, which rebuilds the
 * connection through reconnect up to maxRetries times before setting status 5. Every status change
 * passes through setStatus, which saves the task through the manager and notifies the
 * ProgressListener.
 */
package com.selnoren.scanner.download;

import android.content.Context;

import com.selnoren.scanner.http.BaseRequest;
import com.selnoren.scanner.http.HttpTask;
import com.selnoren.scanner.http.RequestListener;
import com.selnoren.scanner.http.RequestParams;
import com.selnoren.scanner.core.util.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadTask implements RequestListener {

    private DownloadManager manager;

    /**
     * reconnect replaces this on every retry, so code that must act on one particular request
     * keeps its own reference, as writeStream does.
     */
    private BaseRequest connection;

    private BufferedInputStream input;

    private File file;

    private String extra;

    /**
     * retryCount is compared before it is incremented: errors at counts 0, 1 and 2 reconnect, and
     * the fourth error resets the count and sets status 5.
     */
    private int maxRetries = 3;

    private int retryCount;

    /**
     * -1 means not yet known, and getTotalSize then fills it from Content-Range.
     */
    private int totalSize;

    /**
     * Counts resumed bytes too; as an int it holds only sizes up to Integer.MAX_VALUE, the limit
     * of the cast in prepare.
     */
    private int downloaded;

    /**
     * Mode 1 continues from the temp file with a Range header, and any other value starts from
     * zero; writeStream drops it to 0 when ranges are not advertised.
     */
    private int mode;

    /**
     * Codes as this class sets them: 0 new or cancelled, 1 queued or reconnecting, 2 writing the
     * body, 4 file in place, 5 retries exhausted; resume also accepts 3.
     */
    private int status;

    private Object tag;

    private String url;

    private String etag;

    private String fileName;

    private long timestamp;

    private ProgressListener listener;
    
    /**
     * Rebuilds a task from a stored row while the manager starts. It does not call prepare, so
     * this connection gets no listener or Range header; resume replaces it through reconnect.
     */
    DownloadTask(Context context, TaskRecord record) {
        RequestParams params = new RequestParams(record.url);
        this.connection = new HttpTask(context, params);
        this.manager = DownloadManager.getInstance();
        this.url = record.url;
        this.file = new File(record.path);
        this.downloaded = record.downloaded;
        this.totalSize = record.totalSize;
        this.status = record.status;
        this.etag = record.etag;
        this.fileName = record.fileName;
        this.mode = record.mode;
        this.extra = record.extra;
        this.timestamp = record.timestamp;
    }

    /**
     * Reads the context from DownloadManager.getInstance(), so the manager must already exist. The
     * creation time set here is what the reload age check measures.
     */
    public DownloadTask(String url, File file, int mode) {
        this.file = file;		
        this.url = url;
        this.connection = new HttpTask(DownloadManager.getInstance().context, new RequestParams(url));

        this.totalSize = -1;
        this.status = 0;
        this.mode = mode;
        this.timestamp = System.currentTimeMillis();
        this.prepare();
    }

    private void writeStream(InputStream aData) {
        File tempFile;
        RandomAccessFile output = null;
        // Kept because handleError may call reconnect and replace this.connection; the finally
        // block must cancel the request being read, not the new one.
        BaseRequest request = this.connection;
        try {
            tempFile = new File(this.file.getAbsolutePath() + Constants.TEMP_FILE_SUFFIX);

            File parentDir = tempFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            output = new RandomAccessFile(tempFile, Constants.FILE_MODE_RW);

            if (this.mode == 1) {
                String value = (String) connection.getResponseHeaders().get(Constants.HEADER_ACCEPT_RANGES);
                if (Constants.BYTES_UNIT.equalsIgnoreCase(value)) {
                    // 检查Content-Range
                    value = (String) connection.getResponseHeaders().get(Constants.HEADER_CONTENT_RANGE);
                    if (value != null) {
                        String[] values = this.parseRange(value);
                        if (Integer.valueOf(values[0]) != this.getLength(output)) {
                            // out-of-bounds write, ends up in the error handler below
                            (new int[1])[3] = 8888;
                        }

                        // When the Content-Range start equals the temp length, seeking to the end
                        // makes writes append. For example, 1024 bytes on disk with bytes
                        // 1024-4095/4096 gives values[0] of 1024, so writing starts at offset
                        // 1024.
                        if (Integer.valueOf(values[0]) == this.getLength(output)) {
                            output.seek(this.getLength(output));
                        }
                    }
                } else {
                    // In mode 0, resetHeaders and prepare send EMPTY_RANGE on the next reconnect
                    // and reset downloaded to 0.
                    this.mode = 0;
                    // out-of-bounds write, ends up in the error handler below
                    (new int[3])[3] = 88;
                }
            }
            int size = 0;
            byte[] buffer = new byte[4096];
            // The loop runs only while status is 2, so cancel or any other status change stops it
            // after the current read; size is then not -1 and no rename happens.
            while (this.status == 2) {
                size = aData.read(buffer);
                if (size == -1) {
                    break;
                }
                output.write(buffer, 0, size);
                this.downloaded += size;
                if (this.listener != null) {
                    // The listener gets this chunk's size; the running total is in downloaded.
                    this.listener.onProgress(this, size);
                }
            }

            // Only a read that returned -1 counts as completion.
            if (size == -1) {
                tempFile.renameTo(this.file);
                this.setStatus(4);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.handleError(e);
        } finally {
            if (aData != null) {
                try {
                    aData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            request.cancel();
        }
    }

    /**
     * e is null when it comes from the default branch of onStatusChanged, and this method does not
     * read it.
     */
    private void handleError(Exception e) {
        if (this.retryCount++ < this.maxRetries) {
            this.reconnect();
        } else {
            this.retryCount = 0;
            this.setStatus(5);
        }
    }

    private int mapStatus(int aStatus) {
        return aStatus;
    }

    /**
     * Registers this task for connection callbacks and sets Range. In mode 1 a 1024-byte temp file
     * gives RANGE_PREFIX followed by 1024- and sets downloaded to 1024; other modes send
     * EMPTY_RANGE and set it to 0.
     */
    private void prepare() {
        this.connection.setListener(this);
        long localFileSize;
        if (this.mode == 1) {
            localFileSize = this.getLocalFileSize();
            this.downloaded = (int) localFileSize;
            String range = Constants.RANGE_PREFIX + localFileSize + "-";
            this.connection.getParams().putExtra(Constants.HEADER_RANGE, range);
        } else {
            this.downloaded = 0;
            this.connection.getParams().putExtra(Constants.HEADER_RANGE, Constants.EMPTY_RANGE);
        }
        this.manager = DownloadManager.getInstance();
    }

    /**
     * Builds a fresh HttpTask because writeStream cancels the old one. Status 1 is set before
     * restartTask because onStatusChanged ignores callbacks unless status is 1 or 2. restartTask
     * resubmits the task only while the manager still lists it.
     */
    private void reconnect() {
    	RequestParams params = new RequestParams(url);
        this.connection = new HttpTask(DownloadManager.getInstance().context,params);
        this.resetHeaders();
        this.prepare();
        this.setStatus(1);
        this.manager.restartTask(this);
    }

    /**
     * Adds the fixed header pairs plus the same Range header and downloaded value that prepare
     * sets.
     */
    private void resetHeaders() {
        if (this.connection != null) {
            this.connection.getParams().putExtra(Constants.HEADER_A_NAME,Constants.HEADER_A_VALUE);
            this.connection.getParams().putExtra(Constants.HEADER_B_NAME,Constants.HEADER_B_VALUE);
            this.connection.getParams().putExtra(Constants.HEADER_C_NAME,Constants.HEADER_C_VALUE);

            long localFileSize;
            if (this.mode == 1) {
                localFileSize = this.getLocalFileSize();
                this.downloaded = (int) localFileSize;
                String range = Constants.RANGE_PREFIX + localFileSize + "-";
                this.connection.getParams().putExtra(Constants.HEADER_RANGE, range);
            } else {
            	this.connection.getParams().putExtra(Constants.HEADER_RANGE,Constants.EMPTY_RANGE);
                this.downloaded = 0;
            }
            this.connection.getParams().putExtra(Constants.HEADER_D_NAME,Constants.HEADER_D_VALUE);
            this.connection.getParams().putExtra(Constants.HEADER_E_NAME,Constants.HEADER_E_VALUE);
        }
    }

    public long getLength(RandomAccessFile aFile) throws IOException {
        return aFile.length();
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Does nothing when the status is unchanged. Reaching 4 while paused or 5 while stopped calls
     * cancel, whose nested setStatus(0) saves and reports 0 before this call reports the original
     * value; any other change goes to updateTask.
     */
    void setStatus(int aStatus) {
        if (aStatus != this.status) {
            this.status = aStatus;
            if (aStatus == 4 && this.manager.isPaused() ||
                    aStatus == 5 && this.manager.isStopped()) {
                this.cancel();
            } else {
                this.manager.updateTask(this);
            }

            if (this.listener != null) {
                this.listener.onStatusChanged(this, this.mapStatus(aStatus));
            }
        }
    }

    public void setListener(ProgressListener aProgressListener) {
        this.listener = aProgressListener;
    }

    @Override
    public void onStatusChanged(BaseRequest aRequestManager, int aState) {
    	// Callbacks are ignored unless status is 1 or 2. -3 and -4 go to the retry path. 200
    	// streams the body on this callback's thread. -2 is ignored, and any other code cancels
    	// the request and goes to the retry path.
    	if (this.status == 2 || this.status == 1)
    	{
	        switch (aState) {
	            case -4:
	            case -3:
	                this.handleError(aRequestManager.getError());
	                break;
	            case 200:
	                {
	                    // Must come before writeStream, whose loop runs only while status is 2.
	                    this.setStatus(2);
	                    InputStream stream = aRequestManager.getResponseStream();
	                	this.input = new BufferedInputStream(stream,4096);
	                // Resetting to -1 makes getTotalSize read Content-Range from this response
	                // instead of keeping an earlier value.
	                this.totalSize = -1;
	                this.totalSize = this.getTotalSize();

	                this.writeStream(this.input);	                
	                break;
	                }
	            case -2:
	            	break;
	            default:
	            	aRequestManager.cancel();
	            	this.handleError(null);
	            break;
            	}
    	}

    }

    public void setTag(Object aTag) {
        this.tag = aTag;
    }

    /**
     * For bytes 1024-4095/4096 it drops the six-character unit prefix and splits the rest on
     * RANGE_SEPARATOR; writeStream reads values[0] as the start offset.
     */
    public String[] parseRange(String aRangeStr) {
        String[] result = aRangeStr.substring(6).split(Constants.RANGE_SEPARATOR);
        return result;
    }

    public BaseRequest getConnection() {
        return this.connection;
    }

    public void setFileName(String aName) {
        this.fileName = aName;
    }

    public File getFile() {
        return this.file;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * An existing target file goes straight to 4 with no request. Only a status-0 task is queued,
     * and only when no equal task is listed or the listed one is at 4 or 5. setStatus(1) saves
     * nothing yet; addTask then inserts a row that already holds 1.
     */
    public void start() {
        if (this.isFileExists()) {
            this.setStatus(4);
            return;
        }

        switch (this.status) {
            case 0:
                {
                DownloadTask task = this.manager.findTask(this);
                if (task == null) {
                    this.downloaded = 0;
                    this.setStatus(1);
                    this.manager.addTask(this);
                    break;
                } else if ((task.status == 4 || task.status == 5)
                            && this.file != null) {
                       this.setStatus(1);
                       this.manager.addTask(this);
                   }
                break;
                }
            default:
                break;
        }
    }

    /**
     * Both url and file must be non-null on this side and match the other task's; the manager's
     * list lookups and the store's url-and-path rows follow this pair.
     */
    @Override
    public boolean equals(Object aObject) {
        boolean ret = false;

        if (aObject instanceof DownloadTask) {
            DownloadTask anotherTask = (DownloadTask) aObject;
            String url = this.getUrl();
            ret = url != null && this.file != null && url.equals(anotherTask.getUrl()) &&
                   this.file.equals(anotherTask.getFile());
        }

        return ret;
    }

    /**
     * Only tasks at 3 or 5 reconnect; rows reloaded in status 1, 2 or 3 arrive as 5, so they
     * qualify.
     */
    public void resume() {
        switch (this.status) {
            case 3:
            case 5:
                this.reconnect();
                break;
            default:
                break;
        }
    }

    /**
     * setStatus(0) saves the row while the task is still listed, then removeTask unlists it,
     * deletes the row and cancels the connection.
     */
    public void cancel() {
        this.setStatus(0);
        this.manager.removeTask(this);
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Parses the text after the last slash of Content-Range, so bytes 0-99/5000 gives 5000. It
     * does this only while the size is -1 and the status is 200, and the result is then cached.
     */
    public int getTotalSize() {
        int ret = 0;
        if (this.connection == null) {
            ret = this.totalSize;
        } else {
            if (this.totalSize == -1 && this.connection.getStatus() == 200 ) {
                Map responseHeaders = this.connection.getResponseHeaders();
                if (responseHeaders != null) {
                    String contentSize = (String) responseHeaders.get(Constants.HEADER_CONTENT_RANGE);
                    if (contentSize != null) {
                        String sizeStr = contentSize.substring(contentSize.lastIndexOf("/") + 1);
                        this.totalSize = Integer.valueOf(sizeStr.trim());
                    }
                }
            }
            ret = this.totalSize;
        }
        return ret;
    }

    public int getDownloaded() {
        return this.downloaded;
    }

    /**
     * Read from the ETag header of a 200 response and kept once set; stays null until such a
     * response arrives.
     */
    public String getEtag() {
        if (this.etag == null && this.connection.getStatus() == 200) {
            Map responseHeaders = this.connection.getResponseHeaders();
            if (responseHeaders != null) {
                this.etag = (String) responseHeaders.get(Constants.HEADER_ETAG);
            }
        }

        return this.etag;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getMode() {
        return this.mode;
    }

    public String getUrl() {
        return this.url;
    }

    public Object getTag() {
        return this.tag;
    }

    /**
     * Length of the temp file, or 0 when it is missing or not a regular file; mode 1 resumes from
     * this.
     */
    public long getLocalFileSize() {
        long ret = 0;
        File tempFile = new File(this.file.getAbsoluteFile() + Constants.TEMP_FILE_SUFFIX);
        if (tempFile.exists() && tempFile.isFile()) {
            ret = tempFile.length();
        }

        return ret;
    }

    public boolean isFileExists() {
        boolean ret = false;
        if (this.file != null) {
            ret = this.file.exists();
        }

        return ret;
    }

    public String toString() {
        String ret = "[" + this.getUrl() + " " + this.file + " " + this.status + " " +
                     this.downloaded + " " + this.totalSize + "]";
        return ret;
    }


}
