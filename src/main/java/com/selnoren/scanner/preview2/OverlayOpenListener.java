/*
 * Opens the panel's overlay gallery when an item in the top gallery is tapped, and moves the
 * overlay to the tapped position.
 */
package com.selnoren.scanner.preview2;

import android.view.View;
import android.widget.AdapterView;

class OverlayOpenListener implements AdapterView.OnItemClickListener {
	final PreviewPanel panel;


	OverlayOpenListener(PreviewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		panel.overlayGallery.setVisibility(View.VISIBLE);
		panel.overlayGallery.setSelection(position);
	}
}
