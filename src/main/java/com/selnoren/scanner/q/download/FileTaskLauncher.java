/*
 * Starts each file copy on a new thread that it does not keep, so the copy cannot be joined or
 * stopped from here.
 */
package com.selnoren.scanner.q.download;

import android.os.Handler;
import android.os.Message;

public class FileTaskLauncher {

	public void startCopy(String sourcePath, String destPath, Handler handler, Message message){
		Thread thread = new Thread(new FileCopyTask(this, sourcePath, destPath, handler, message));
		thread.start();
	}
}
