/*
 * Callable whose params execute assigns before submitting it to the pool.
 */
package com.selnoren.scanner.async;

import java.util.concurrent.Callable;

abstract class TaskWorker<Params, Result> implements Callable<Result>
{
	Params[] params;
}
