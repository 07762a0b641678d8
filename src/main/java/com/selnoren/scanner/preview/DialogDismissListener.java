package com.selnoren.scanner.preview;

public interface DialogDismissListener{
	/**
	 * Called only after Back closes a TimedDialog whose countdown has finished.
	 */
	public void onDismissed();
}
