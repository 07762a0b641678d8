/*
 * Stores the tapped index in the fragment's selectedVersion, which RestoreConfirmListener reads on
 * confirm.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

class VersionChoiceListener implements DialogInterface.OnClickListener {
	final RestoreDialogCallback owner;

	VersionChoiceListener(RestoreDialogCallback ownerInstance) {
		owner = ownerInstance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.selectedVersion = which;
	}
}
