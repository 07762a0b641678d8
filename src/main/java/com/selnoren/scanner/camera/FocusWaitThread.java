/*
 * Polls the manager's shared focusing flag every 300 ms until it clears. It then posts a
 * FocusRetryRunnable so the capture request runs on the handler's thread. With a null handler
 * nothing is posted.
 */
package com.selnoren.scanner.camera;

import android.os.Handler;

/**
 * 相机调焦并拍照线程
 *
 */
class FocusWaitThread extends Thread {
	final CameraManager manager;
	private final Handler handler;
	private final Boolean focusBeforeTake;

	FocusWaitThread(CameraManager manager, Handler handler,
			Boolean focusBeforeTake) {
		this.manager = manager;
		this.handler = handler;
		this.focusBeforeTake = focusBeforeTake;
	}

	@Override
	public void run() {
		while (manager.focusing.get()) {
			try {
				sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (handler != null) {
			handler.post(new FocusRetryRunnable(this,
					handler, focusBeforeTake));
		}
	}
}
