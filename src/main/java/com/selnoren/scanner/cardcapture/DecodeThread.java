/*
 * Runs a looper thread that owns a DecodeHandler; getHandler waits on a one-shot latch until run
 * has created that handler.
 */
package com.selnoren.scanner.cardcapture;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/** 解码线程类 */
public class DecodeThread extends Thread {
	private WeakReference<Activity> activityRef;
	private final CountDownLatch readyLatch;
	private Handler handler;

	DecodeThread(PreviewActivity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.readyLatch = new CountDownLatch(1);
	}

	Handler getHandler() {
		try {
			readyLatch.await();
		} catch (InterruptedException e) {
		}
		return handler;
	}

	@Override
	public void run() {
		// Looper.prepare must come before the handler is built, because the handler binds to this
		// thread's looper.
		Looper.prepare();
		// If the activity has already been collected, handler stays null and getHandler then
		// returns null.
		if (activityRef.get() != null) {
			handler = new DecodeHandler((PreviewActivity) activityRef.get());
		}
		readyLatch.countDown();
		Looper.loop();
	}
}
