/*
 * Handles capture messages on the thread that built it. The constructor starts a DecodeThread and
 * the camera preview, then asks the camera to send a frame to the decode thread's handler. Each
 * decode failure or rejected frame requests the next frame, which forms a loop, while a successful
 * decode is passed to the activity. Capture requests go through the camera's focus-and-shoot call
 * and come back as take_picture_suc or take_picture_fail. quitSynchronously stops the preview and
 * blocks until the decode thread has ended.
 */
package com.selnoren.scanner.cardcapture;

import android.os.Handler;
import android.os.Message;

import com.mpdesigner.android.R;
import com.selnoren.scanner.camera.CameraManager;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PreviewResult;

import java.lang.ref.WeakReference;

/** 消息处理类 */
public final class PreviewActivityHandler extends Handler {
	private static final String LOG_TAG = PreviewActivityHandler.class
			.getSimpleName();
	private DecodeThread decodeThread;
	private WeakReference<PreviewActivity> activityRef;
	private CameraManager camera;

	public PreviewActivityHandler(PreviewActivity activity,
			CameraManager cameraManager) {
		L.d(LOG_TAG, "PreviewActivityHandler is created");
		this.activityRef = new WeakReference<PreviewActivity>(activity);
		this.camera = cameraManager;
		decodeThread = new DecodeThread(activity); // new decode thread
		decodeThread.start();
		camera.startPreview();// start preview
		// getHandler blocks until the decode thread has created its handler, so this first frame
		// request has a target.
		camera.requestPreviewFrame(decodeThread.getHandler(),
				R.id.decodepreview);
	}

	public void quitSynchronously() {
		L.d(LOG_TAG, "quitSynchronously");
		// Clearing the queued messages first keeps a late focus, capture or decode result from
		// acting after shutdown starts.
		removeMessages(R.id.auto_focus);
		removeMessages(R.id.take_picture);
		removeMessages(R.id.decode_preview_succeeded);
		removeMessages(R.id.decode_preview_fail);
		removeMessages(R.id.preview_pic_notok);
		removeMessages(R.id.take_picture_suc);
		removeMessages(R.id.take_picture_fail);
		camera.stopPreview();// stop preview
		Message message = Message.obtain(decodeThread.getHandler(), R.id.quit);
		message.sendToTarget();
		boolean retry = true;
		// The join is retried after an interrupt, so this method returns only once the decode
		// thread has exited.
		while (retry) {
			try {
				decodeThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}// quitsynchronously

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.take_picture:
			L.d(LOG_TAG, "take_picture");

			// Pending focus and decode messages are cleared so that an earlier frame's result
			// cannot act once the capture has begun.
			removeMessages(R.id.auto_focus);
			removeMessages(R.id.decode_preview_succeeded);
			removeMessages(R.id.decode_preview_fail);
			removeMessages(R.id.preview_pic_notok);

			// PreviewTouchListener sends arg1 1, which passes false to checkFocusAndTakePicture;
			// any other arg1 passes true.
			if (msg.arg1 == 1) {
				camera.checkFocusAndTakePicture(this, false);
			} else {
				camera.checkFocusAndTakePicture(this, true);
			}
			break;
		case R.id.take_picture_suc:
			L.d(LOG_TAG, "take_picture_suc");
			final PreviewActivity activity = activityRef.get();
			if (activity != null) {
				activity.redrawPreview();
				activity.startCloseDoors();
			}
			break;
		case R.id.take_picture_fail:
			L.d(LOG_TAG, "take_picture_fail");
			Common.shortToast(R.string.preview_notalign_before_takepic);
			if (activityRef.get() != null) {
				activityRef.get().resetCapture();
			}
			// A failed capture restarts the frame loop.
			camera.requestPreviewFrame(decodeThread.getHandler(),
					R.id.decodepreview);
			break;
		case R.id.preview_pic_notok:
			L.d(LOG_TAG, "preview_pic_notok");
			camera.requestPreviewFrame(decodeThread.getHandler(),
					R.id.decodepreview);
			break;
		case R.id.decode_preview_succeeded:
			L.d(LOG_TAG, "decode_preview_succeeded");
			// A successful decode requests no further frame; what happens next is left to
			// onPreviewResult.
			if (activityRef.get() != null && msg != null) {
				activityRef.get().onPreviewResult((PreviewResult) msg.obj);// onPreviewResult in PreviewActivity
			}
			break;
		case R.id.decode_preview_fail:
			L.d(LOG_TAG, "decode_preview_fail");
			if (activityRef.get() != null) {
				activityRef.get().redrawPreview();
			}
			camera.requestPreviewFrame(decodeThread.getHandler(),
					R.id.decodepreview);
			break;
		case R.id.auto_focus:
			L.d(LOG_TAG, "auto_focus");
			camera.autoFocus();
			break;
		default:
			break;
		}
	}

}
