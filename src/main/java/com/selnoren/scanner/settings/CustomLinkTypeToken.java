/*
 * Subclassing Gson's TypeToken keeps the ArrayList<CustomField> type at runtime, so JSON arrays
 * deserialize into typed lists.
 */
package com.selnoren.scanner.settings;

import com.google.gson.reflect.TypeToken;
import com.selnoren.scanner.ecard.CustomField;

import java.util.ArrayList;

class CustomLinkTypeToken extends TypeToken<ArrayList<CustomField>> {
    /**
     * Set by the constructor; the captured list type does not depend on it.
     */
    final ECardFetchCallback owner;

    CustomLinkTypeToken(final ECardFetchCallback ecardFetchCallback) {
        this.owner = ecardFetchCallback;
    }
}
