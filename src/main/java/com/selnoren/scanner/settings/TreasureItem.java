/*
 * One grid entry: a drawable id, also used as its item id for click dispatch, and its label.
 */
package com.selnoren.scanner.settings;

class TreasureItem {
	final TreasureBoxFragment fragment;

	public int iconRes;
	public String name;

	public TreasureItem(TreasureBoxFragment fragment, int iconRes, String name) {
		this.fragment = fragment;
		this.iconRes = iconRes;
		this.name = name;
	}
}
