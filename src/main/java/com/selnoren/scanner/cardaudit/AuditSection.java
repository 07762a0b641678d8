package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.util.Item;
import com.selnoren.scanner.util.KeyValue;

import java.io.Serializable;

/**
 * An entry object in audit list.
 * 
 */
public class AuditSection implements Serializable {
	/**
	 * Serializable so it can be passed as an Intent extra, as with the "section" extra.
	 */
	public int id;

	// index of the item view in its section.
	public int itemIndex;

	// get key-value pair as item in AuditItemView.
	public String key, value;

	public AuditSection(int id, int itemIndex, String key, String value) {
		super();

		this.id = id;
		this.itemIndex = itemIndex;
		this.key = key;
		this.value = value;
	}

	/**
	 * Setters return this so calls can be chained.
	 */
	public AuditSection setKey(String key) {
		this.key = key;
		return this;
	}

	public AuditSection setKeyValue(String key, String value) {
		this.key = key;
		this.value = value;
		return this;
	}

	public AuditSection setValue(String value) {
		this.value = value;
		return this;
	}

	public Item toItem() {
		return new Item(-1, this.key, this.value, null);
	}

	public KeyValue toKeyValue() {
		return new KeyValue(this.key, this.value);
	}
}
