/*
 * Holds the icon and name views of one grid row; TreasureAdapter keeps it in the row's tag so
 * recycled rows skip the lookups.
 */
package com.selnoren.scanner.settings;

import android.widget.ImageView;
import android.widget.TextView;

class TreasureViewHolder {
	final TreasureAdapter adapter;

	TreasureViewHolder(TreasureAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView icon;
	public TextView nameView;
}
