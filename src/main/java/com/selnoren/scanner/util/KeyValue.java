package com.selnoren.scanner.util;

/**
 * A key and its value.
 */
public class KeyValue {
	public String key;
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
