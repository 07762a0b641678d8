/*
 * Worker that prepares a card image off the main thread. It starts the recognition engine, finds
 * corners, launches OCR for captured images and then either starts cropping or reports that no
 * corners were found through uiHandler.
 */
package com.selnoren.scanner.carddeal;

import android.content.Intent;

import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;

class CardDealTaskThread extends Thread {

	final CardDealActivity activity;

	CardDealTaskThread(CardDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		L.v("CardDealActivity", "excuteMainTask RUN!!!!");
		if (!activity.initRecogEngine()) {
			activity.uiHandler.sendEmptyMessage(CardDealHandler.MSG_INIT_ENG_FAIL);
			return;
		}

		// Corner detection runs only where Env.isGoodDev agrees; elsewhere srcCorners keeps
		// whatever value it already had.
		if (Env.isGoodDev()) {
			activity.srcCorners = CardImageProcessor.getCorners(activity.bitmap);
		}
		if (activity.fromCapture) {
			// 从相机拍照进入的，立即启动OCR
			Intent intent = new Intent(activity, OCRService.class);
			intent.putExtra("card_path", activity.getIntent().getStringExtra("card_path"));
			activity.startService(intent);
		}
		if (activity.srcCorners != null) {
			activity.uiHandler.sendEmptyMessage(CardDealHandler.MSG_CORNERS_SUC);
			activity.cardCorners = new float[activity.srcCorners.length];
			// Normalises corners to fractions of the bitmap size: even indexes are x values
			// divided by width, and odd indexes are y values divided by height.
			for (int i = 0; i < activity.cardCorners.length; i++) {
				if ((i & 1) == 0)
					activity.cardCorners[i] = activity.srcCorners[i] / activity.bitmap.getWidth();
				else
					activity.cardCorners[i] = activity.srcCorners[i] / activity.bitmap.getHeight();
			}
			activity.startCropAndAnimate();
		} else {
			activity.uiHandler.sendEmptyMessage(CardDealHandler.MSG_CORNERS_FAIL);
		}
	}
}
