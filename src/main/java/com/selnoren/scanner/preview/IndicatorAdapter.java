package com.selnoren.scanner.preview;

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

/**
 * Shows each bitmap in an ImageView that is itemWidth on both sides.
 */
class IndicatorAdapter extends BaseAdapter {

	List items = new ArrayList();
	
	public List getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself, so setItemBitmap writes into that list.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	final IndicatorGallery owner;

	IndicatorAdapter(IndicatorGallery gallery) {
		super();
		owner = gallery;

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	/**
	 * The position doubles as the id, so ids change when the list changes.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup parent) {
		// Recycled views keep their earlier size and settings. Only new views are set up here.
		if (view == null) {
			ImageView imageview = new ImageView(owner.getContext());
			view = imageview;
			imageview.setAdjustViewBounds(true);
			imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
			imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(owner.itemWidth, owner.itemWidth));
		}
		Bitmap bitmap = (Bitmap) items.get(i);
		// A null item leaves whatever drawable a recycled view already held.
		if(bitmap!=null){
			Drawable d = BitmapDrawables.toDrawable(owner.getContext(),bitmap);
			((ImageView) view).setImageDrawable(d);
		}
		

		return view;
	}
}
