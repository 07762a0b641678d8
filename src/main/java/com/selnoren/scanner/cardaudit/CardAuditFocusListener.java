package com.selnoren.scanner.cardaudit;

import android.view.View;

class CardAuditFocusListener implements View.OnFocusChangeListener {
	CardAuditFocusListener(CardAuditEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus shows the card image from scroll position 0; losing focus hides it.
		if (hasFocus) {
			this.activity.scrollPosition = 0;
			this.activity.showImage(this.activity.cardImage.getData(), this.activity.cardImage.getWidth(), this.activity.cardImage.getHeight());
		} else {
			this.activity.hideImage();
		}
	}
	
	final CardAuditEditActivity activity;
}
