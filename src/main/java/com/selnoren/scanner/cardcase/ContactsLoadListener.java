/*
 * Callback that reports whether a contacts load succeeded or failed.
 */
package com.selnoren.scanner.cardcase;

public interface ContactsLoadListener {

    public void onSuccess();
    public void onFailure();
}
