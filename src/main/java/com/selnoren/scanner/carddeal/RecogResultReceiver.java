/*
 * Broadcast receiver for the end of recognition. It clears enhancing, which stops
 * ProgressDriverThread's loop, then posts failure when the engine's result code is negative and
 * success otherwise.
 */
package com.selnoren.scanner.carddeal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//TODO 这种receiver应该放到Service中
class RecogResultReceiver extends BroadcastReceiver {

	final CardDealActivity activity;

	RecogResultReceiver(CardDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent brantent) {

		activity.enhancing = false;

		if (activity.recogEngine.getResultCode() < 0)
			activity.uiHandler.sendEmptyMessage(CardDealHandler.MSG_RECOG_FAIL);
		else
			activity.uiHandler.sendEmptyMessage(CardDealHandler.MSG_RECOG_SUC);
	}
}
