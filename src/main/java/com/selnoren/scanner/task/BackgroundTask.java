package com.selnoren.scanner.task;

import com.selnoren.scanner.async.FifoAsyncTask;

/**
 * The name cardaudit uses for async/FifoAsyncTask.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends FifoAsyncTask<Params, Progress, Result> {
}
