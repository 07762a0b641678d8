/*
 * Serializable wrapper around a list of SyncAsset records.
 */
package com.selnoren.scanner.sync;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncAssetList implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<SyncAsset> assets;
}
