package com.selnoren.scanner.preview;

import android.os.CountDownTimer;
import android.view.View;

/**
 * CountDownTimer calls back on the thread that created it, so starting it from the UI thread
 * allows the view change in onFinish.
 */
class HintCountdownTimer extends CountDownTimer {

	final TimedHintView owner;

	HintCountdownTimer(TimedHintView hintView, long millisInFuture, long countDownInterval) {
		super(millisInFuture,countDownInterval);
		owner = hintView;
	}

	@Override
	public void onFinish() {
		owner.closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
