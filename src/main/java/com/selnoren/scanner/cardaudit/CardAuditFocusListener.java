/*
 * Shows the reference image preview while the watched view has focus, restarting the scroll
 * position at 0, and hides the preview when focus leaves.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;

class CardAuditFocusListener implements View.OnFocusChangeListener {
	CardAuditFocusListener(CardAuditEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.activity.scrollPosition = 0;
			this.activity.showPreview(this.activity.refImage.getData(), this.activity.refImage.getWidth(), this.activity.refImage.getHeight());
		} else {
			this.activity.hidePreview();
		}
	}
	
	final CardAuditEditActivity activity;
}
