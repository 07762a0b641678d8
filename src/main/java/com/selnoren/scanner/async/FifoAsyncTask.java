/*
 * Runs doInBackground on a shared pool of ten threads and delivers progress, result and
 * cancellation through one static handler. execute submits a future wrapping a worker that holds
 * the params; on completion the future posts a message that the handler turns into finish or
 * onCancelled. Each instance may run once, moving from PENDING to RUNNING to FINISHED.
 */
package com.selnoren.scanner.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public abstract class FifoAsyncTask<Params, Progress, Result>
{

	private static final ThreadFactory threadFactory = new PreReadThreadFactory();

	/**
	 * Beyond ten running tasks, further ones wait in the pool's queue in submission order.
	 */
	private static final ExecutorService executor = Executors
			.newFixedThreadPool(10, threadFactory);

	/**
	 * Created at class initialization, so callbacks run on that thread's Looper.
	 */
	static final InternalHandler handler = new InternalHandler();

	private volatile Status status = Status.PENDING;

	private final TaskWorker<Params, Result> worker = new TaskCallable(this);

	private final FutureTask<Result> future = new TaskFutureTask(this, worker);

	void finish(Result result)
	{
		// A cancelled task reports null to onPostExecute.
		if (isCancelled())
		{
			result = null;
		}

		onPostExecute(result);

		status = Status.FINISHED;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onCancelled()
	{

	}

	protected void onPostExecute(Result result)
	{

	}

	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		return future.cancel(mayInterruptIfRunning);
	}

	protected void onPreExecute()
	{

	}

	protected void onProgressUpdate(Progress... values)
	{

	}

	public final boolean isCancelled()
	{
		return future.isCancelled();
	}

	public final FifoAsyncTask<Params, Progress, Result> execute(Params... params)
	{
		if (this.status != Status.PENDING)
		{
			switch (this.status)
			{
				case RUNNING:
					throw new IllegalStateException(
							"Cannot execute task:"
									+ " the task is already running.");
				case FINISHED:
					throw new IllegalStateException(
							"Cannot execute task:"
									+ " the task has already been executed "
									+ "(a task can be executed only once)");
			}
		}

		this.status = Status.RUNNING;

		onPreExecute();

		worker.params = params;
		executor.execute(future);

		return this;
	}

	protected final void publishProgress(Progress... values)
	{
		handler.obtainMessage(2, new TaskResult(this, values)).sendToTarget();
	}
}
