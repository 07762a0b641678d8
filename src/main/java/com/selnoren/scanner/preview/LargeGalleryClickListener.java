/*
 * Opens the full-screen gallery of its PreviewLayout when an item is tapped: it shows that overlay
 * and selects the tapped position in it.
 */
package com.selnoren.scanner.preview;

import android.view.View;
import android.widget.AdapterView;

class LargeGalleryClickListener implements AdapterView.OnItemClickListener {

	private final PreviewLayout owner;

	LargeGalleryClickListener(PreviewLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		owner.largeGallery.setVisibility(View.VISIBLE);
		owner.largeGallery.setSelection(pos);
	}

}
