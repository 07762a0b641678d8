/*
 * Applies a choice from the key picker dialog to the edit activity's spinner button and section
 * key, then closes the dialog in either branch.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The list view on click listener in key picker dialog.
 * 
 */
class KeyPickerListener implements AdapterView.OnItemClickListener {
	final CardAuditEditActivity activity;
	private final ListView listView;

	KeyPickerListener(CardAuditEditActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The last entry opens the custom-name dialog instead; the list then scrolls back to the
		// current key, or to 0 when that key is not among options.
		if (activity.options.size() - 1 == pos) {
			activity.showCustomNameDialog();

			int newPos = Math.max(0, activity.options.indexOf(activity.section.key));
			listView.setSelection(newPos);
		} else {
			activity.spinnerButton.setText(activity.options.get(pos));
			activity.section.setKey(activity.options.get(pos));
		}
		activity.dialog.dismiss();
	}
}
