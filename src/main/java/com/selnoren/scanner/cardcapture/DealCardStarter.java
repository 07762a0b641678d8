/*
 * Copies the preview activity's launching intent and retargets it to CardDealActivity without the
 * "card_path" extra, then starts that screen and finishes the preview activity.
 */
package com.selnoren.scanner.cardcapture;

import android.content.Intent;

import com.selnoren.scanner.carddeal.CardDealActivity;
import com.selnoren.scanner.util.L;

class DealCardStarter implements Runnable {
	DealCardStarter(CardFlyAnimationListener cardflyanimationlistener) {
		listener = cardflyanimationlistener;
	}

	final CardFlyAnimationListener listener;

	public void run() {
		// Copying the incoming intent carries its other extras over to the deal screen.
		Intent intent = new Intent(listener.owner.getIntent());
		intent.setClass(listener.owner, CardDealActivity.class);
		intent.removeExtra("card_path");
		L.d(PreviewActivity.TAG, "startDealCard");
		listener.owner.startActivity(intent);
		listener.owner.finish();
	}
}
