/*
 * Toggles one contact's checked flag when its row is tapped and shows the new state on the row's
 * checkbox. Before that, it clears the bulk-selection radio group when a ClearCheckable is set.
 */
package com.selnoren.scanner.export;

import android.view.View;

import com.selnoren.scanner.contact.ContactSummary;

class ContactCheckClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;
	private final ContactSummary vo;
	private final ContactViewHolder viewHolder;

	ContactCheckClickListener(ContactListAdapter adapter, ContactSummary vo,
			ContactViewHolder viewHolder) {
		this.adapter = adapter;
		this.vo = vo;
		this.viewHolder = viewHolder;
	}

	@Override
    public void onClick(View v) {
		if (adapter.clearCheckable != null) {
			adapter.clearCheckable.clearCheck();
		}
		vo.checked = !vo.checked;
		viewHolder.checkBox.setChecked(vo.checked);
	}
}
