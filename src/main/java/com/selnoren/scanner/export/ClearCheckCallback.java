/*
 * Lets the adapter clear the activity's radio group through ClearCheckable, without the adapter
 * holding the activity type.
 */
package com.selnoren.scanner.export;

class ClearCheckCallback implements ClearCheckable {
	final ExportContactActivity activity;

	ClearCheckCallback(ExportContactActivity activity) {
		this.activity = activity;
	}

	@Override
    public void clearCheck() {
		activity.radioGroup.clearCheck();
	}
}
