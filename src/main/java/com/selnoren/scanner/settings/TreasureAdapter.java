/*
 * Feeds the fragment's items list to the grid and reads it on each call, so loadTreasures must
 * fill it before the adapter is set.
 */
package com.selnoren.scanner.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mpdesigner.android.R;

class TreasureAdapter extends BaseAdapter {
	final TreasureBoxFragment fragment;

	TreasureAdapter(TreasureBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The icon resource doubles as the item id; TreasureItemClickListener switches on it to
		// pick the action.
		return fragment.items.get(position).iconRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreasureViewHolder viewHolder;
		View view = convertView;
		// A new row is inflated only when there is no view to reuse; recycled rows keep their
		// holder in the tag, so the view lookups happen once per row view.
		if (view == null) {
			view = fragment.inflater.inflate(R.layout.treasure_box_item, null);
			viewHolder = new TreasureViewHolder(this);
			viewHolder.icon = (ImageView) view.findViewById(R.id.treasure_box_item_icon);
			viewHolder.nameView = (TextView) view.findViewById(R.id.treasure_box_item_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TreasureViewHolder) view.getTag();
		}

		viewHolder.icon.setImageResource(fragment.items.get(position).iconRes);
		viewHolder.nameView.setText(fragment.items.get(position).name);
		return view;
	}
}
