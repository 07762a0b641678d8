/*
 * Text-to-speech callback whose completion hook does nothing, for speech that needs no follow-up.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.speech.TtsCallback;

class NoOpCallback implements TtsCallback {
	final CardAuditActivity activity;

	NoOpCallback(CardAuditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		// Intentionally do nothing
	}
}
