/*
 * Handles a pick in an AuditItemView's key dialog: sets the label at that position as the key,
 * tells the callback, then closes the dialog.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;
import android.widget.AdapterView;

class KeyOptionClickListener implements AdapterView.OnItemClickListener {
	final AuditItemView itemView;

	KeyOptionClickListener(AuditItemView itemView) {
		this.itemView = itemView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		itemView.setKey(itemView.keyOptions[position]);
		itemView.callback.onKeyChosen(itemView);
		itemView.dialog.dismiss();
	}
}
