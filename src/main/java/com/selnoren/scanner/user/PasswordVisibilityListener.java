/*
 * Checkbox handler that shows both password fields as plain text while checked and restores a
 * saved input type when unchecked.
 */
package com.selnoren.scanner.user;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ResetPwdActivity resetPwdActivity;

	PasswordVisibilityListener(ResetPwdActivity resetPwdActivity) {
		this.resetPwdActivity = resetPwdActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// The old field's type is saved before it is overwritten, and on uncheck it is applied
			// to both fields, so the restore assumes both started with the same type.
			resetPwdActivity.unusedCounter = resetPwdActivity.oldPwdInput
					.getInputType();
			resetPwdActivity.oldPwdInput
					.setInputType(InputType.TYPE_CLASS_TEXT);
			resetPwdActivity.newPwdInput
					.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			resetPwdActivity.oldPwdInput
					.setInputType(resetPwdActivity.unusedCounter);
			resetPwdActivity.newPwdInput
					.setInputType(resetPwdActivity.unusedCounter);
		}
	}
}
