/*
 * Receives a tag and bitmap for a portrait and puts the bitmap into the list view whose tag
 * matches. If no view carries that tag any more, for example after scrolling, nothing is drawn. A
 * null or recycled bitmap restores the default portrait.
 */
package com.selnoren.scanner.export;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.async.ImageLoadListener;

class PortraitLoadCallback implements ImageLoadListener {
	final ContactListAdapter adapter;

	PortraitLoadCallback(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
    public void onBitmapReady(Object tag, Bitmap bitmap) {
		View source = adapter.listView.findViewWithTag(tag);
		if (source != null && source instanceof ImageView) {
			ImageView imageView = (ImageView) source;
			if (bitmap != null && !bitmap.isRecycled()) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.def_portrait);
			}
		}
	}
}
