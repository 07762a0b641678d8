/*
 * Gson TypeToken that captures the generic type ArrayList<CustomField>; the owner reference is
 * only stored.
 */
package com.selnoren.scanner.ecard;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CustomContentTypeToken extends TypeToken<ArrayList<CustomField>> {
    final Object owner;

    public CustomContentTypeToken(Object owner) {
        this.owner = owner;
    }

}
