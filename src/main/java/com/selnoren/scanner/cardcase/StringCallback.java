/*
 * Callback that receives a single string result.
 */
package com.selnoren.scanner.cardcase;

public interface StringCallback {
    void onResult(String ret);
}
