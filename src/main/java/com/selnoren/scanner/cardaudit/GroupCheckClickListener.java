/*
 * Row click listener that flips the checked flag of the GroupInfo at its bound position, then sets
 * the checkbox from the model so both agree.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;
import android.widget.CheckBox;

class GroupCheckClickListener implements View.OnClickListener {
	final AccountGroupAdapter adapter;
	
	private final int position;
	private final CheckBox checkBox;

	GroupCheckClickListener(AccountGroupAdapter adapter, int position, CheckBox checkBox) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		adapter.groups.get(position).changeChecked();
		checkBox.setChecked(adapter.groups.get(position).isChecked());
	}
	
}
