/*
 * Wraps a list of ContactSummary items. The list stays null until setItems is called.
 */
package com.selnoren.scanner.contact;

import java.util.ArrayList;

public class ContactList {
	
	private ArrayList<ContactSummary> items;

	public ArrayList<ContactSummary> getItems() {
		return items;
	}

	public void setItems(ArrayList<ContactSummary> items) {
		this.items = items;
	}

}
