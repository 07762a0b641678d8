/*
 * Gson type token for an ArrayList of CustomField that also keeps a reference to an ECardActivity.
 */
package com.selnoren.scanner.ecard;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CustomContentListType extends TypeToken<ArrayList<CustomField>> {
	final ECardActivity activity;

	CustomContentListType(ECardActivity activity) {
		super();
		this.activity = activity;
	}
}
