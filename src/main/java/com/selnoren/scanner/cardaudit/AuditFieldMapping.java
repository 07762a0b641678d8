/*
 * Groups audit fields into ten keys, where "tel" stands for the four phone fields and every other
 * key stands for itself. getFieldIndex turns a display label back into one of these indexes
 * through AuditFieldLabels.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.util.ArrayUtils;

import java.util.HashMap;

public class AuditFieldMapping {
	private static final String[] fieldNames = { "name", "jobtitle", "company",
			"tel", "email", "web", "address", "postcode", "note", "qq" };
	private static String[] telFields = { "worktel", "hometel", "mobile",
			"fax" };

	private static volatile HashMap<String, String[]> fieldAliases = new HashMap<String, String[]>();
	static {
		for (String key : fieldNames) {
			if (key.equals("tel")) {
				fieldAliases.put(key, telFields);
			} else {
				fieldAliases.put(key, new String[] { key });
			}
		}
	}

	public static int getFieldCount() {
		return fieldNames.length;
	}

	public static String getFieldName(int index) {
		return fieldNames[index];
	}

	public static String[] getAliases(String key) {
		return fieldAliases.get(key);
	}

	public static Boolean isTelField(String s) {
		return ArrayUtils.contains(telFields, s);
	}

	/**
	 * Example: the mobile label gives key "mobile", which is not in fieldNames, so the tel check
	 * returns index 3; a key that is neither gives -1.
	 */
	public static int getFieldIndex(String names) {
		final String name = AuditFieldLabels.getKeyForLabel(names);

		int ret = ArrayUtils.indexOf(fieldNames, name);
		if (ret > -1) {
			return ret;
		}

		if (isTelField(name)) {
			return ArrayUtils.indexOf(fieldNames, "tel");
		}

		return -1;
	}
}
