/*
 * Pool-side callable: lowers the thread to background priority, then runs the owner's
 * doInBackground with the params set by execute.
 */
package com.selnoren.scanner.async;

import android.os.Process;

class TaskCallable extends TaskWorker
{

	final FifoAsyncTask owner;

	TaskCallable(FifoAsyncTask owner)
	{
		this.owner = owner;
	}

	@Override
	public Object call()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return owner.doInBackground(params);
	}

}
