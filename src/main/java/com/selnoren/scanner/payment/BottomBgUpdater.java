/*
 * Hides the purchase screen's bottom background while the shown secondary layout reaches below its
 * top, and shows it otherwise. PurchaseFragment posts it with a delay after changing panels.
 */
package com.selnoren.scanner.payment;

import android.view.View;

import com.mpdesigner.android.R;

class BottomBgUpdater implements Runnable {

	final PurchaseFragment fragment;

	BottomBgUpdater(PurchaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		View bgView = fragment.rootView.findViewById(R.id.bottom_bg);
		int pos = bgView.getTop();
		if ((fragment.secondaryLayout.isShown() && pos < fragment.secondaryLayout.getBottom()))
			bgView.setVisibility(View.GONE);
		else
			bgView.setVisibility(View.VISIBLE);

	}

}
