/*
 * A mutable pair of public string fields, key and value, with no behavior.
 */
package com.selnoren.scanner.db;

public class KeyValuePair {
	public String key;
	public String value;
}
