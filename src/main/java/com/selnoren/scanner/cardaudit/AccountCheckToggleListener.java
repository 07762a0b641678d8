/*
 * Click listener that inverts the checked state of the activity's neverAskAgain checkbox on every
 * click, whatever view carries it.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;

class AccountCheckToggleListener implements View.OnClickListener {
	final SelectAccountActivity activity;

	AccountCheckToggleListener(SelectAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.neverAskAgain.setChecked(!activity.neverAskAgain.isChecked());
	}
}
