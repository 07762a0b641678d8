package com.selnoren.scanner.async;

/**
 * A task only moves forward from PENDING to RUNNING to FINISHED, and execute accepts only PENDING.
 */
public enum Status
{
	/**
	 * Indicates that the task has never been executed.
	 */
	PENDING,

	/**
	 * Indicates that the task is running.
	 */
	RUNNING,

	/**
	 * Indicates that {@link FifoAsyncTask#onPostExecute} has finished.
	 */
	FINISHED
}
