/*
 * Builds navigation rows from NavItem entries, showing each icon and title. It uses the icon
 * resource id as the item id, which NavFragment switches on to pick a screen. Row 1 is treated
 * specially: it is drawn pressed on its first bind while initialHighlight is set, and its view is
 * stored as the fragment's defaultRow.
 */
package com.selnoren.scanner.settings.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mpdesigner.android.R;

class NavAdapter extends ArrayAdapter<NavItem> {
	final NavFragment owner;

	public NavAdapter(NavFragment navFragment, Context context) {
		super(context, 0);
		owner = navFragment;
	}
	
	@Override
	public long getItemId(int position) {
		NavItem item = getItem(position);
		// The item id is the icon resource, so two items sharing an icon would share an id.
		return item.iconRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.nav_item, null);
		}
		
		ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
		icon.setImageResource(getItem(position).iconRes);
		TextView title = (TextView) convertView.findViewById(R.id.row_title);
		title.setTextSize(18);
		title.setText(getItem(position).title);
		
	
		// initialHighlight is cleared after the first use, so later rebinds of row 1 get the
		// normal selector.
		if (owner.initialHighlight && position == 1) {
			convertView.setBackgroundResource(R.drawable.nav_fragment_other_pressed);
			owner.initialHighlight = false;
		} else {
			convertView.setBackgroundResource(R.drawable.nav_fragment_other_selector);
		}
		if (position == 1) {
			owner.defaultRow = convertView;
		}
		return convertView;
	}

}
