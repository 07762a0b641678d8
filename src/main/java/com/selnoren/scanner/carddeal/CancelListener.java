/*
 * Dialog cancel listener that sends the card-processing screen back to its preview step by calling
 * toPreview on the owning activity each time the dialog is cancelled.
 */
package com.selnoren.scanner.carddeal;

import android.content.DialogInterface;

import com.selnoren.scanner.util.L;

class CancelListener implements DialogInterface.OnCancelListener {
	final CardDealActivity activity;

	CancelListener(CardDealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		L.d("CardDealActivity", "CardDealActivity.this, PreviewActivity.class");
		activity.toPreview();
	}
}
