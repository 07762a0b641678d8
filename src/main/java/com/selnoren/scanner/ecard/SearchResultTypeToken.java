/*
 * Gson TypeToken for ArrayList<EcardProfile>, the same payload type SearchResultCallback is
 * declared with.
 */
package com.selnoren.scanner.ecard;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SearchResultTypeToken extends TypeToken<ArrayList<EcardProfile>> {
    final ECardSearchActivity activity;

    SearchResultTypeToken(ECardSearchActivity activity) {
        this.activity = activity;
    }

}
