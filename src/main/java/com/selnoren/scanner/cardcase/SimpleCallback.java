package com.selnoren.scanner.cardcase;

/**
 * Completion signal with no data, such as the end of the zoom view's layout.
 */
public interface SimpleCallback {

	/**
	 * Process logic when something is done
	 */
	public void onDone();
}
