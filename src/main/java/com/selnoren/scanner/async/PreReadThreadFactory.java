/*
 * Names each pool thread with a counter starting at 1, e.g. PreReadTask #1, #2.
 */
package com.selnoren.scanner.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PreReadThreadFactory implements ThreadFactory
{

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r)
	{
		return new Thread(r, "PreReadTask #" + threadNumber.getAndIncrement());
	}

}
