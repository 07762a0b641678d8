/*
 * Closes the given CapFailEditActivity when its view is clicked.
 */
package com.selnoren.scanner.carddeal;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final CapFailEditActivity activity;

	FinishClickListener(final CapFailEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
