/*
 * Polls the recognition engine's progress and posts it as MSG_ANIMA_MARK until the shown value
 * reaches 100 or enhancing is cleared, then always posts MSG_ANIMA_END, even after an interrupt.
 */
package com.selnoren.scanner.carddeal;

import android.os.Message;

import com.selnoren.scanner.util.L;

class ProgressDriverThread extends Thread {
	final CardDealActivity activity;

	ProgressDriverThread(CardDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int lastProgress = 0;
		int showProgress = 0;
		int sdkProgress = 0;

		Message progressMsg = activity.uiHandler.obtainMessage(CardDealHandler.MSG_ANIMA_MARK);

		// The first mark carries 0, which the handler uses to reveal the mark overlay.
		progressMsg.arg1 = showProgress;
		activity.uiHandler.sendMessage(progressMsg);
		try {
			while (showProgress < 100 && activity.enhancing) {
				sdkProgress = activity.recogEngine.fetchProgress();
				showProgress = activity.computeShowProgress(showProgress, sdkProgress);
				L.d("CardDealActivity", "getProgress:" + (showProgress) + "," + sdkProgress);
				// Only increases are posted, so the UI sees a rising sequence. A fresh Message is
				// obtained each time because a sent one belongs to the queue.
				if (showProgress > lastProgress) {
					progressMsg = activity.uiHandler.obtainMessage(CardDealHandler.MSG_ANIMA_MARK);
					progressMsg.arg1 = showProgress;
					activity.uiHandler.sendMessage(progressMsg);
				}
				Thread.sleep(activity.frameDelay);
				lastProgress = showProgress;
			}
		} catch (InterruptedException e) {
			L.e("CardDealActivity", "driveProgressBar:" + e.getLocalizedMessage());
		}
		activity.uiHandler.sendEmptyMessage(CardDealHandler.MSG_ANIMA_END);
	}
}
