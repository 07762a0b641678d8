package com.selnoren.scanner.module;

import android.content.Context;

import com.selnoren.scanner.monitor.TaskManager;

/**
 * Passes a finished download's type and state on to the task record.
 */
public class MessageDispatcher {

	private static MessageDispatcher instance;

	public static synchronized MessageDispatcher getInstance() {
		if (instance == null)
			instance = new MessageDispatcher();
		return instance;
	}

	public void dispatch(Context context, int type, int state) {
		TaskManager.getInstance().addTask(context, type, state);
	}
}
