package com.selnoren.scanner.camera;

import android.hardware.Camera;

/**
 * reset the focusing status to false during autofocus callback
 *
 */
class FocusResetCallback extends AutoFocusHandler {
	/**
	 * Only clears the flag, unlike the base class, which also posts a delayed message.
	 */
	final CameraManager manager;

	FocusResetCallback(CameraManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		manager.focusing.set(false);
	}
}
