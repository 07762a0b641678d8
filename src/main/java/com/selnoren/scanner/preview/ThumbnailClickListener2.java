package com.selnoren.scanner.preview;

import android.view.View;

class ThumbnailClickListener2 implements View.OnClickListener {
	final ThumbnailBar owner;

	ThumbnailClickListener2(ThumbnailBar bar) {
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
