/*
 * Gson TypeToken for ArrayList<CustomField>, the same list type as the content token, bound to an
 * edit activity.
 */
package com.selnoren.scanner.ecard;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CustomLinkTypeToken extends TypeToken<ArrayList<CustomField>> {
    final ECardEditActivity activity;

    CustomLinkTypeToken(ECardEditActivity activity) {
        this.activity = activity;
    }

}
