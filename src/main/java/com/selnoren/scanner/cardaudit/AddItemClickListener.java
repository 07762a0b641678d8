package com.selnoren.scanner.cardaudit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class AddItemClickListener implements AdapterView.OnItemClickListener {
	final CardAuditAddActivity activity;
	
	private final ArrayList list;

	AddItemClickListener(CardAuditAddActivity activity, ArrayList list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// list and activity.items must line up by position: one gives the section id, the other
		// its key. The result comes back under request code 203.
		Intent intent = new Intent(activity, CardAuditEditActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra(
				"section",
				new AuditSection((Integer) list.get(position), -999,
						activity.items.get(position), ""));
		activity.startActivityForResult(intent, 203);
	}
}
