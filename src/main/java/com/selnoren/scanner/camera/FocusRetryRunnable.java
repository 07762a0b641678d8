/*
 * Runs on the handler's thread once FocusWaitThread sees focusing end. It passes the capture
 * request back to the manager, which rechecks the camera and preview state.
 */
package com.selnoren.scanner.camera;

import android.os.Handler;

class FocusRetryRunnable implements Runnable {
	final FocusWaitThread waitThread;
	private final Handler handler;
	private final Boolean focusBeforeTake;

	FocusRetryRunnable(FocusWaitThread handler, Handler handler2,
			Boolean focusBeforeTake) {
		this.waitThread = handler;
		this.handler = handler2;
		this.focusBeforeTake = focusBeforeTake;
	}

	@Override
	public void run() {
		waitThread.manager.requestFocusBeforeTakePicture(handler,
				focusBeforeTake);
	}
}
