/*
 * Handles touches on the capture button. A press queues an auto-focus and marks the preview
 * surface as shooting. A release inside the button sends take_picture with arg1 1, while a release
 * outside it or any other non-move action resets the capture. Each release or cancel restores
 * photographMode from the "selnoren_photograph" preference, which defaults to true.
 */
package com.selnoren.scanner.cardcapture;

import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

/** 点击事件 */
class PreviewTouchListener implements View.OnTouchListener {
	final PreviewActivity activity;

	PreviewTouchListener(PreviewActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag;
		boolean flag2;
		Message message;
		// Events are consumed only when the event, the view and the activity's handler all exist;
		// returning false on a down means the view gets no more events from that gesture.
		if (event != null && v != null && activity.previewHandler != null) {
			flag = true;
		} else {
			flag = false;
			L.d("capButAction", "event or v or mHandler is null");
		}
		if (flag) {
			int capButAction = event.getAction();
			L.d("capButAction", capButAction);
			final Rect rect;
			if (capButAction == MotionEvent.ACTION_DOWN) {
				activity.photographMode = false;
				activity.previewHandler.sendEmptyMessage(R.id.auto_focus);// add
																// auto_focus
																// message to
																// queue
				activity.previewSurface.setIsShotting(true);
				final PreviewSurface previewsurface = activity.previewSurface;
				previewsurface.invalidate();
				App.getInstance().setPaymentFlag(false);
			} else if (capButAction != MotionEvent.ACTION_MOVE) {
				if (capButAction == MotionEvent.ACTION_UP) {
					App.getInstance().setPaymentFlag(false);
					// Event coordinates are relative to the touched view, so this tests whether
					// the finger lifted inside a box the size of the capture button, starting at
					// 0,0.
					rect = new Rect();
					rect.right = activity.captureButton.getWidth();
					rect.bottom = activity.captureButton.getHeight();
					flag2 = rect.contains((int) event.getX(),
							(int) event.getY());
					L.d("capButAction", new Object[] { flag2 });
					if (flag2) {
						// Disabling the button blocks further taps while this capture is pending.
						activity.captureButton.setEnabled(false);
						message = new Message();
						message.what = R.id.take_picture;
						message.arg1 = 1;
						activity.previewHandler.sendMessage(message);
					} else {
						activity.resetCapture();
						// This stops the auto-focus that was queued on press.
						activity.camera.cancelAutoFocus();// finger released outside the capture button
					}
					activity.photographMode = activity.getPrefBoolean("selnoren_photograph", true);
					final PreviewSurface previewsurface_1 = activity.previewSurface;
					previewsurface_1.invalidate();
				} else {
					// any other action, e.g. the gesture was cancelled
					activity.photographMode = activity.getPrefBoolean("selnoren_photograph", true);
					final PreviewSurface previewsurface_2 = activity.previewSurface;
					previewsurface_2.invalidate();
					activity.resetCapture();
				}
			}
		}// if flag
		return flag;
	}
}
