/*
 * An autofocus callback that ignores whether focusing succeeded and always asks the manager to
 * take the picture, using the handler given at construction.
 */
package com.selnoren.scanner.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * take the picture once autofocus completes
 *
 */
class TakePictureCallback extends AutoFocusHandler {
	final CameraManager manager;
	private final Handler handler2;

	TakePictureCallback(CameraManager manager, Handler handler2) {
		this.manager = manager;
		this.handler2 = handler2;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		manager.takePicture(handler2);
	}

}
