/*
 * Runs recognition on a new thread for each start: the "card_path" file when given, otherwise the
 * bytes in PendingDataHolder. It then broadcasts "scanner.action.ocr_result" with no extras and
 * stops itself. The result stays only in the RecogEngine singleton, and CardDealActivity listens
 * for that broadcast when opened from capture.
 */
package com.selnoren.scanner.carddeal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.selnoren.scanner.PendingDataHolder;
import com.selnoren.scanner.engine.RecogEngine;
import com.selnoren.scanner.util.L;

public class OCRService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.d("OCRService", "onStartCommand " + intent);
		// A null intent carries no request, so the pending data is cleared and the service stops.
		if (intent == null) {
			PendingDataHolder.getInstance().clearPendingBytes();
			PendingDataHolder.getInstance().clearPendingContact();
			this.stopSelf();
		} else {
			final String cardPath = intent.getStringExtra("card_path");
			new Thread(new Runnable() {
				@Override
				public void run() {
					recognize(cardPath);
				}
			}).start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void recognize(String cardPath) {
		final String TAG = "OCRService";

		final RecogEngine recogEngine = RecogEngine.getInstance();
		final Intent resultIntent = new Intent("scanner.action.ocr_result");
		L.d(TAG, "OCR_STATR!");

		if (TextUtils.isEmpty(cardPath)) {
			recogEngine.recognizeJpg(PendingDataHolder.getInstance().getPendingBytes());
		} else {
			recogEngine.recognizePath(cardPath);
		}

		L.d(TAG, "OCR_END!");
		this.sendBroadcast(resultIntent);
		// stopSelf without a start id stops the service even if another start is still running.
		this.stopSelf();
	}

}
