package com.selnoren.scanner.cardcase.gestureImage;

/**
 * Told by GestureImageView where a touch starts, where the image has been moved to and how far it is zoomed.
 */
public interface GestureImageListener {

	void onTouch(float x, float y);

	void onPosition(float x, float y);

	void onScale(float scale);
}
