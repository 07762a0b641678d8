package com.selnoren.scanner.monitor;

import android.content.Context;

import com.selnoren.scanner.market.util.Constants;

/**
 * Records the state of each download type: 1 started, 2 finished.
 */
public class TaskManager {

	private static TaskManager instance;

	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	public void addTask(Context context, int type, int state) {
		context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("task_" + type, state).commit();
	}
}
