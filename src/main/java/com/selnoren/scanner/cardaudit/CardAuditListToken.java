/*
 * Gson type token whose subclass keeps the ArrayList<AccountInfo> generic type for deserializing a
 * list of accounts.
 */
package com.selnoren.scanner.cardaudit;

import com.google.gson.reflect.TypeToken;
import com.selnoren.scanner.account.AccountInfo;

import java.util.ArrayList;

class CardAuditListToken extends TypeToken<ArrayList<AccountInfo>> {
	final CardAuditActivity activity;

	CardAuditListToken(CardAuditActivity activity) {
		this.activity = activity;
	}
}
