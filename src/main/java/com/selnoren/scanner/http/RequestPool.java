package com.selnoren.scanner.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted requests on a small pool of worker threads.
 */
public class RequestPool {

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public void submit(BaseRequest request) {
		executor.execute(request);
	}
}
