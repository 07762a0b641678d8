/*
 * An EnableStateListener that enables or disables ContactEditActivity's showImageButton when told
 * to.
 */
package com.selnoren.scanner.cardcase;

class ContactEditToggleListener implements EnableStateListener {

	final ContactEditActivity that;

	ContactEditToggleListener(ContactEditActivity a) {
		that = a;
	}

	@Override
	public void disable() {
		that.showImageButton.setEnabled(false);
	}

	@Override
	public void enable() {
		that.showImageButton.setEnabled(true);
	}
}
