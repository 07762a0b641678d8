package com.selnoren.scanner.preview;

import android.os.CountDownTimer;

class DialogCountdownTimer extends CountDownTimer {

	final TimedDialog owner;

	DialogCountdownTimer(TimedDialog timedDialog, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = timedDialog;
	}

	@Override
	public void onFinish() {
    	// Only unlocks Back. The dialog stays open until the user presses it.
    	owner.canDismiss=true;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
