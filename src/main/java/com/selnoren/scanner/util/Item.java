/*
 * Carries one recognised field between components as a Parcelable. writeToParcel writes index,
 * key, value and the reference image in that order. The Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.selnoren.scanner.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognised field: its position in the OCR result, key (lower-case FIELD name), value and
 * reference image.
 */
public class Item implements Parcelable {

	private int index;
	private String key;
	private String value;
	private Ref_Img_Data refImgData;

	public Item(int index, String key, String value, Ref_Img_Data refImgData) {
		this.index = index;
		this.key = key;
		this.value = value;
		this.refImgData = refImgData;
	}

	public Item(String key, String value, Ref_Img_Data refImgData) {
		// Items built without a position get index -1.
		this(-1, key, value, refImgData);
	}

	Item(Parcel in) {
		this.index = in.readInt();
		this.key = in.readString();
		this.value = in.readString();
		// The reference image is read with its own class's loader. The read order here must match
		// writeToParcel exactly, or every later value is misread.
		this.refImgData = in.readParcelable(Ref_Img_Data.class.getClassLoader());
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public Ref_Img_Data getRefImgData() {
		return refImgData;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(key);
		dest.writeString(value);
		dest.writeParcelable(refImgData, flags);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		@Override
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
