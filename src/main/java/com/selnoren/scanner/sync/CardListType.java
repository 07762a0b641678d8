/*
 * Gson TypeToken whose getType yields ArrayList<Contact>, used to parse the card update reply. It
 * only stores its task.
 */
package com.selnoren.scanner.sync;

import com.google.gson.reflect.TypeToken;
import com.selnoren.scanner.contact.Contact;

import java.util.ArrayList;

class CardListType extends TypeToken<ArrayList<Contact>> {

	final CardSyncTask cardSyncTask;

	CardListType(CardSyncTask cardSyncTask) {
		this.cardSyncTask = cardSyncTask;
	}

}
