/*
 * Handles clicks from the action popup of a ClassifyGroupLinearLayout. The popup is closed first,
 * then the view id picks adding contacts, delete, selection mode or rename.
 */
package com.selnoren.scanner.cardcase;

import android.view.View;

import com.mpdesigner.android.R;

// Group operations listener
class GroupActionClickListener implements View.OnClickListener {

	final ClassifyGroupLinearLayout that;

	GroupActionClickListener(ClassifyGroupLinearLayout l) {
		that = l;
	}

	@Override
	public void onClick(View v) {
		// Dismiss popup
		if (that.actionPopup != null && that.actionPopup.isShowing()) {
			that.actionPopup.dismiss();
		}
		// A null view still closes the popup but triggers no action, and an unknown id does the
		// same.
		if (v != null) {
			switch (v.getId()) {
			case R.id.group_action_addcontact:
				that.contactsFragment.toggleGroupView();
				break;
			case R.id.group_action_delete:
				that.showDeleteDialog();
				break;
			case R.id.group_action_operation:
				that.contactsFragment.onSelectionModeEntered();
				break;
			case R.id.group_action_rename:
				that.showRenameDialog();
				break;
			default:
				break;
			}
		}
	}
}
