/*
 * Parcelable container of Item objects that can be filtered by key. The parcel holds the items
 * list followed by an always-empty string list, and the Parcel constructor must read the two in
 * that same order.
 */
package com.selnoren.scanner.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactData implements Parcelable {

	/**
	 * Null until addItem or the Parcel constructor creates it; getByKeys treats null as no data.
	 */
	private List<Item> items;

	public ContactData() {
	}

	ContactData(Parcel in) {
		items = new ArrayList<Item>();
		in.readList(items, Item.class.getClassLoader());
		List<String> all_keys = new ArrayList<String>();
		in.readList(all_keys, String.class.getClassLoader());
	}

	private ArrayList<Item> getByKey(String key) {
		ArrayList<Item> targets = new ArrayList<Item>(3);
		for (Item item : items) {
			// key must be non-null; items whose key is null never match.
			if (key.equals(item.getKey())) {
				targets.add(item);
			}
			
		}
		return targets;
	}

	public void addItem(Item item) {
		if (items == null)
			items = new ArrayList<Item>();
		items.add(item);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns null for null or empty keys or when there are no items, otherwise a possibly empty
	 * list; a single key skips the array scan.
	 */
	public ArrayList<Item> getByKeys(String[] requestKeys) {
		if (requestKeys == null || requestKeys.length == 0 || items == null)
			return null;
		if (requestKeys.length == 1)
			return getByKey(requestKeys[0]);
		ArrayList<Item> targets = new ArrayList<Item>(4);
		for (Item item : items) {
			if (ArrayUtils.contains(requestKeys, item.getKey())) {
				targets.add(item);
			}
			
		}
		return targets;
	}

	public static final Parcelable.Creator<ContactData> CREATOR = new Parcelable.Creator<ContactData>() {

		@Override
		public ContactData createFromParcel(Parcel in) {
			return new ContactData(in);
		}

		@Override
		public ContactData[] newArray(int size) {
			return new ContactData[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(items);
		List<String> all_keys = new ArrayList<String>();
		dest.writeList(all_keys);
	}
}
