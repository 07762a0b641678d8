package com.selnoren.scanner.preview;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {

	private final PreviewLayout owner;

	ThumbnailClickListener(PreviewLayout layout) {
		owner = layout;
	}

	/**
	 *  Hide the large gallery view and move the small gallery to the tapped item
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Acts only while the overlay is visible, so a tap after it has already been hidden
		// changes nothing.
		if (owner.largeGallery.getVisibility() == View.VISIBLE) {
			owner.largeGallery.setVisibility(View.GONE);
			owner.smallGallery.setSelection(pos);
		}
	}

}
