/*
 * Adapter that shows a list of strings, one row per entry, each row inflated from
 * card_audit_add_item with its text in opaque black; positions double as item and id.
 */
package com.selnoren.scanner.cardaudit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mpdesigner.android.R;

import java.util.ArrayList;

class CardAuditAddAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, so the row count follows the list's current size.
	 */
	private ArrayList<String> items;
	private TextView itemText;

	CardAuditAddAdapter(CardAuditAddActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplication());
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the string at that position.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View itemView = this.inflater.inflate(R.layout.card_audit_add_item, (ViewGroup) null);
		this.itemText = (TextView) itemView.findViewById(R.id.add_item_text);
		// -16777216 is 0xFF000000, opaque black in ARGB.
		this.itemText.setTextColor(-16777216);
		this.itemText.setText((CharSequence) this.items.get(position));
		return itemView;
	}
	
	final CardAuditAddActivity activity;
}
