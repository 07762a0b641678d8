/*
 * Copies one file on a background thread and, if the copy succeeds, sends a prepared Message
 * through a Handler.
 */
package com.selnoren.scanner.q.download;

import android.os.Handler;
import android.os.Message;

import com.selnoren.scanner.preview2.AppUtils;

import java.io.IOException;

class FileCopyTask implements Runnable {

	final FileTaskLauncher launcher;
	final Handler handler;
	final Message message;
	final String source, destination;

	FileCopyTask(FileTaskLauncher launcher, String source, String destination, Handler handler, Message message){
		this.launcher = launcher;
		this.source = source;
		this.destination = destination;
		this.handler = handler;
		this.message = message;
	}

	public void run(){
		try{
			AppUtils.copyFile(source, destination);
			// The message is sent only after the copy succeeds. If an IOException is thrown,
			// nothing is sent, so the receiver gets no signal.
			handler.sendMessage(message);
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
}
