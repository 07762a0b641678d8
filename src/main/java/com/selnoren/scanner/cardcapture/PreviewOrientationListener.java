/*
 * Turns the home, select and capture buttons to follow the device orientation, snapping each
 * reported angle to a multiple of 90 degrees.
 */
package com.selnoren.scanner.cardcapture;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

import com.selnoren.scanner.util.L;

class PreviewOrientationListener extends OrientationEventListener {
	final PreviewActivity owner;

	public PreviewOrientationListener(PreviewActivity previewactivity,
			Context context) {
		super(context);
		owner = previewactivity;
	}

	/**
	 * Rounds to the nearest quarter turn and wraps a full turn to 0. For example, 46 gives
	 * 91/90*90 = 90, and 350 gives 395/90*90 = 360, which becomes 0.
	 */
	private int normalizeDegree(int degree) {
		return ((degree + 45) / 90 * 90) % 360;
	}

	private int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay()
				.getRotation()) {
		case 0:
			return 0;
		case 1:
			return 90;
		case 2:
			return 180;
		case 3:
			return 270;
		default:
			return 0;
		}
	}

	public void onOrientationChanged(int degree) {
		// -1 is the value reported for an unknown orientation, so the buttons keep their last
		// angle.
		if (degree != -1) {
			int rotation = normalizeDegree(degree);
			// The display rotation is only logged; the buttons use the device angle alone.
			int displayRotation = getDisplayRotation(owner);
			L.d(PreviewActivity.TAG, " orientation " + rotation
					+ " * " + displayRotation);
			owner.homeButton.setDegree(rotation);
			owner.selectButton.setDegree(rotation);
			owner.captureButton.setDegree(rotation);
		}
	}
}
