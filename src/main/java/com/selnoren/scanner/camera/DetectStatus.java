/*
 * Detection outcomes; checkCorners only ever returns OK or NOTOK.
 */
package com.selnoren.scanner.camera;

public enum DetectStatus {
    OUT, OK, NOTOK
}
