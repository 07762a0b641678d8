/*
 * Maps internal contact field keys such as "mobile" or "email" to localized display labels and
 * back. A static cache is filled from string resources on the first call that needs it; getLabels
 * returns labels in fieldNames order with duplicates dropped, and getKeyForLabel scans the cache
 * for a matching label.
 */
package com.selnoren.scanner.cardaudit;

import android.content.res.Resources;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for getting the labels of audit fields.
 * 
 */
public class AuditFieldLabels {
	/**
	 * Fixed order of known field keys; getLabels lists labels in this order, and getLabel treats
	 * any key outside it as a note.
	 */
	private static final String[] fieldNames = { "name", "jobtitle", "company",
			"mobile", "worktel", "hometel", "fax", "email", "web", "address",
			"postcode", "qq", "note" };

	private static HashMap<String, String> labelCache;

	public static String getLabel(String fieldName) {
		if (!ArrayUtils.contains(fieldNames, fieldName)) {
			// A key outside fieldNames gets the note label, read straight from resources without
			// touching the cache.
			return App.getInstance().getResources().getString(R.string.audit_note);
		}

		if (labelCache == null) {
			initLabels();
		}

		return labelCache.get(fieldName);
	}

	public static String[] getLabels() {
		if (labelCache == null) {
			initLabels();
		}

		ArrayList<String> labels = new ArrayList<String>();

		for (String s : fieldNames) {
			String label = getLabel(s);

			// Keys whose resource strings are equal yield one entry, so the returned array can be
			// shorter than fieldNames.
			if (!labels.contains(label)) {
				labels.add(label);
			}
		}

		String[] ss = new String[labels.size()];

		int i = 0;
		for (String s : labels) {
			ss[i++] = s;
		}

		return ss;
	}

	public static String getKeyForLabel(String label) {
		if (labelCache == null) {
			initLabels();
		}

		// Returns the first match in HashMap iteration order; a label that matches nothing returns
		// null.
		for (Map.Entry<String, String> e : labelCache.entrySet()) {
			if (e.getValue().equals(label)) {
				return e.getKey();
			}
		}

		return null;
	}

	private static void initLabels() {
		labelCache = new HashMap<String, String>(12);

		Resources res = App.getInstance().getResources();

		labelCache.put("name", res.getString(R.string.audit_name));
		labelCache.put("jobtitle", res.getString(R.string.audit_title));
		labelCache.put("company", res.getString(R.string.audit_company));
		labelCache.put("mobile", res.getString(R.string.audit_mobile));
		labelCache.put("hometel", res.getString(R.string.audit_hometel));
		labelCache.put("worktel", res.getString(R.string.audit_worktel));
		labelCache.put("fax", res.getString(R.string.audit_fax));
		labelCache.put("email", res.getString(R.string.audit_email));
		labelCache.put("web", res.getString(R.string.audit_web));
		labelCache.put("address", res.getString(R.string.audit_address));
		labelCache.put("postcode", res.getString(R.string.audit_postcode));
		labelCache.put("note", res.getString(R.string.audit_note));
		labelCache.put("qq", res.getString(R.string.audit_qq));
	}
}
