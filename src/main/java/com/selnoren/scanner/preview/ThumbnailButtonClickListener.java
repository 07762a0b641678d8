package com.selnoren.scanner.preview;

import android.view.View;

class ThumbnailButtonClickListener implements View.OnClickListener {
	final ThumbnailBar owner;

	ThumbnailButtonClickListener(ThumbnailBar bar) {
		super();
		owner = bar;
	}

	/**
	 * A select listener must be set before the first click. The tag holds the index from
	 * setThumbnails.
	 */
	public void onClick(View v) {
		owner.selectListener.selectItem((Integer)v.getTag());
	}
}
