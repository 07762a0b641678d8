/*
 * Callback that TtsHelper fires when text-to-speech setup finishes, whether it succeeded or not.
 */
package com.selnoren.scanner.speech;

public interface TtsCallback {
	void onDone();
}
