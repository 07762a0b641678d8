/*
 * Serializable record holding a name, a revision number and three int fields.
 */
package com.selnoren.scanner.sync;

import java.io.Serializable;

public class SyncAsset implements Serializable {
    private static final long serialVersionUID = 1L;

    public int a;

    public int d;

    public int m;

    public String name;
    public int rev;
}
