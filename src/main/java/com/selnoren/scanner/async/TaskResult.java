/*
 * Pairs a task with message data: progress values, a one-element result array, or null.
 */
package com.selnoren.scanner.async;

class TaskResult<Data>
{
	final FifoAsyncTask owner;
	final Data[] data;

	TaskResult(FifoAsyncTask owner, Data... data)
	{
		this.owner = owner;
		this.data = data;
	}
}
