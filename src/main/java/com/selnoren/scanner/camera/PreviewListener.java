/*
 * One-method callback interface; implementers are told onComplete with no arguments.
 */
package com.selnoren.scanner.camera;

public interface PreviewListener {
    public void onComplete();
}
