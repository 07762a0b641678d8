/*
 * Runs one tick of CheckEmailActivity's resend countdown, re-posting itself every second through
 * the activity's handler while time remains.
 */
package com.selnoren.scanner.user;

import com.mpdesigner.android.R;

class CountdownTask implements Runnable {

	final CheckEmailActivity activity;

	CountdownTask(CheckEmailActivity checkemailactivity) {
		activity = checkemailactivity;
	}

	@Override
	public void run() {
		CheckEmailActivity checkemailactivity = activity;
		// Post-decrement compares the old value. From 60 the label shows "(59)". At 0 the count
		// drops to -1, the button is re-enabled with its plain label and no further tick is
		// posted.
		if (checkemailactivity.countdown-- > 0) {
			activity.countdownText = (new StringBuilder()).append("(").append(activity.countdown).append(")").toString();
			activity.resendButton.setText((new StringBuilder()).append(activity.getString(R.string.send_email_again)).append(activity.countdownText).toString());
			activity.handler.postDelayed(activity.countdownRunnable, 1000L);
		} else {
			activity.resendButton.setEnabled(true);
			activity.resendButton.setText(R.string.send_email_again);
			activity.handler.removeCallbacks(activity.countdownRunnable);
		}
	}
}
