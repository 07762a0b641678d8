/*
 * Supplies one ImageView for each Bitmap in the item list to PreviewGallery, sized by the
 * gallery's itemSize.
 */
package com.selnoren.scanner.q.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selnoren.scanner.apps.util.BitmapDrawables;

import java.util.ArrayList;
import java.util.List;

class PreviewAdapter extends BaseAdapter {

	/**
	 * Must hold only Bitmaps, because getView casts each item to Bitmap.
	 */
	private List items = new ArrayList();
	final PreviewGallery gallery;

	public PreviewAdapter(PreviewGallery gallery) {
		this.gallery = gallery;
	}

	public List getItems() {
		return items;
	}
	
	/**
	 * Keeps the caller's list itself, so PreviewGallery.setBitmap changes that same list.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position is the id, so an item's id changes when the list order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// Only newly created views get layout settings; a recycled view keeps the ones it already
		// has.
		if (convertView == null) {
			// if it's not recycled, create a new ImageView
			imageView = new ImageView(gallery.getContext());
			convertView = imageView;
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Set the layout parameters
			imageView.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
		}
		Bitmap bm = (Bitmap) items.get(position);
		Drawable d = BitmapDrawables.toDrawable(gallery.getContext(), bm);
		// When the drawable is null, a recycled view keeps the image it showed before.
		if (d != null) {
			((ImageView) convertView).setImageDrawable(d);
		}
		return convertView;
	}
}
