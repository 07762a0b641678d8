/*
 * Orders sync assets so that card comes before group and image, and group comes before image. Any
 * other pair falls back to plain name order.
 */
package com.selnoren.scanner.sync;

import java.util.Comparator;

class AssetComparator implements Comparator<SyncAsset> {

	final UpdateResponseHandler owner;


	AssetComparator(UpdateResponseHandler updateResponseHandler) {
		owner = updateResponseHandler;
	}

	public int compareAssets(SyncAsset a, SyncAsset b) {
		if("card".equals(a.name) && ("group".equals(b.name) || "image".equals(b.name))) return -1;
		if("group".equals(a.name) && "image".equals(b.name)) return -1;
		// Pairs not matched above compare alphabetically. For example, image against card gives a
		// positive result, so card still sorts first.
		return a.name.compareTo(b.name);
	}

	@Override
	public int compare(SyncAsset object1, SyncAsset object2) {
		return compareAssets(object1, object2);
	}

}
