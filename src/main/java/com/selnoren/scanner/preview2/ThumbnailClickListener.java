/*
 * Closes the panel's overlay gallery when one of its items is tapped, and moves the top gallery to
 * that position so both selections stay aligned.
 */
package com.selnoren.scanner.preview2;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {

	final PreviewPanel panel;

	ThumbnailClickListener(PreviewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (panel.overlayGallery.getVisibility() == View.VISIBLE) {
			panel.overlayGallery.setVisibility(View.GONE);
			panel.topGallery.setSelection(position);
		}

	}

}
