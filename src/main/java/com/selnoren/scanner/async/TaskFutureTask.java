/*
 * Future that, once the background call ends, posts its outcome to the shared handler: the result
 * under code 1, or cancellation under code 3.
 */
package com.selnoren.scanner.async;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFutureTask extends FutureTask
{

	final FifoAsyncTask owner;

	TaskFutureTask(FifoAsyncTask owner, Callable callable)
	{
		super(callable);
		this.owner = owner;
	}

	@Override
	protected void done()
	{

		Object result = null;
		try
		{
			result = get();
		}
		catch (InterruptedException e)
		{
			// An interrupted get falls through and posts a null result.
			Log.w("FifoAsyncTask", e);
		}
		catch (ExecutionException e)
		{
			// A doInBackground failure is rethrown unchecked with its original cause.
			throw new RuntimeException(
					"An error occured while executing doInBackground()",
					e.getCause());
		}
		catch (CancellationException e)
		{
			// No result exists after cancel, so the message carries null data.
			FifoAsyncTask.handler.obtainMessage(3,
					new TaskResult(owner, (Object[]) null)).sendToTarget();
			return;
		}
		catch (Throwable t)
		{
			throw new RuntimeException(
					"An error occured while executing doInBackground()", t);
		}

		FifoAsyncTask.handler.obtainMessage(
				1,
				new TaskResult(owner, new Object[]
				{ result })).sendToTarget();
	}
}
