/*
 * Click listener that closes the new-contact edit screen by finishing its activity, whatever view
 * it is attached to.
 */
package com.selnoren.scanner.carddeal;

import android.view.View;

class ContactEditCloseListener implements View.OnClickListener {

	final NewContactEditActivity activity;

	ContactEditCloseListener(NewContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
