/*
 * Runs on the decode thread and turns each camera preview frame into a reply to the preview
 * activity's handler. The reply is a PreviewResult on decode_preview_succeeded, or
 * decode_preview_fail otherwise. A quit message stops the looper of the thread it runs on, and
 * from then on every message is ignored.
 */
package com.selnoren.scanner.cardcapture;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.engine.PreviewEngine;
import com.selnoren.scanner.util.JsonTool;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PreviewResult;

import java.lang.ref.WeakReference;

/** 解码处理类 */
public class DecodeHandler extends Handler {
	private static final String LOG_TAG = DecodeHandler.class.getSimpleName();
	private boolean running = true;
	/**
	 * Held weakly: once the activity has been collected, frames are dropped and no reply is sent.
	 */
	private WeakReference<PreviewActivity> activityRef;

	public DecodeHandler(PreviewActivity activity) {
		activityRef = new WeakReference<PreviewActivity>(activity);
	}

	private void decodeFrame(byte[] data) {
		if (activityRef.get() != null) {
			PreviewActivityHandler handler = activityRef.get()
					.getPreviewHandler();// get handler from preview activity
			if (handler != null) {
				Camera.Size previewSize = App.getInstance().getUserSession().getPreviewSize();
				// A null frame, a missing preview size, a null engine result or an unparsable
				// result all fall through to the fail message. So while the activity and its
				// handler exist, each frame gets exactly one reply.
				if (data != null && previewSize != null) {
					String result = PreviewEngine.getInstance().analyse(data,
							previewSize.width, previewSize.height);

					if (result != null) {
						PreviewResult preResult = JsonTool.parsePreResult(result);// parse the json into a PreviewResult
						if (preResult != null) {
							Message.obtain(handler, R.id.decode_preview_succeeded,
									preResult).sendToTarget();
							L.d(LOG_TAG, "decode succ");
							return;
						}
					}
				}
				L.d(LOG_TAG, "decode fail");
				Message.obtain(handler, R.id.decode_preview_fail)
						.sendToTarget();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (running) {
			switch (msg.what) {
			case R.id.decodepreview:
				decodeFrame((byte[]) msg.obj);
				break;
			case R.id.quit:
				// Quitting this thread's looper lets DecodeThread.run return, so the join in
				// PreviewActivityHandler.quitSynchronously can finish.
				running = false;
				Looper.myLooper().quit();
				break;
			default:
				break;
			}
		}
	}// handle message

}
