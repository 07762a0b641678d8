/*
 * Subclasses Gson's TypeToken so getType() yields ArrayList<CustomField>, used by
 * ECardFetchCallback to parse a profile's custom content JSON.
 */
package com.selnoren.scanner.settings;

import com.google.gson.reflect.TypeToken;
import com.selnoren.scanner.ecard.CustomField;

import java.util.ArrayList;

class CustomContentTypeToken extends TypeToken<ArrayList<CustomField>> {
    final ECardFetchCallback owner;

    CustomContentTypeToken(final ECardFetchCallback ecardFetchCallback) {
        this.owner = ecardFetchCallback;
    }
}
