/*
 * Keeps the register button enabled exactly while the checkbox is checked, so registration can
 * only be sent after the box is ticked.
 */
package com.selnoren.scanner.user;

import android.widget.CompoundButton;

class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterActivity registerActivity;

	RegisterCheckListener(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			registerActivity.registerButton.setEnabled(true);
		} else {
			registerActivity.registerButton.setEnabled(false);
		}
	}
}
