/*
 * Captures ArrayList<AccountInfo> as a Gson type token so JSON can be read back into a typed
 * account list.
 */
package com.selnoren.scanner.cardaudit;

import com.google.gson.reflect.TypeToken;
import com.selnoren.scanner.account.AccountInfo;

import java.util.ArrayList;

class CardAuditListTypeToken extends TypeToken<ArrayList<AccountInfo>> {
	final CardAuditActivity activity;

	CardAuditListTypeToken(CardAuditActivity activity) {
		this.activity = activity;
	}
}
