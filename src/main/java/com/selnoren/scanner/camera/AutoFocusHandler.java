package com.selnoren.scanner.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * AutoFocus callback handler
 *
 */
public class AutoFocusHandler implements Camera.AutoFocusCallback {
	
	private Handler handler;
	private int messageWhat;
	private boolean autoFocusing;
	
	/**
	 * set the call back handler
	 * @param handler
	 * @param message
	 */
	public void setCallbackHandler(Handler handler, int message) {
		this.handler = handler;
		messageWhat = message;
	}
	
	public void setFocusing(boolean focusing) {
		this.autoFocusing = focusing;
	}
	
	/**
	 * wait about 3s then notify auto focus complete
	 * @see #setFocusing(boolean)
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Posts the message 3050 ms after focus ends, whether or not focus succeeded.
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(messageWhat),
					3050);
		} else {
			Log.d("AutoFocusCallback",
					"Got auto callback, " + "but no handler for it");
		}
		// The flag is cleared even when there is no handler to notify.
		setFocusing(false);
	}

}
