/*
 * Receives loaded portrait bitmaps and shows each one in the list view that carries the request
 * object as its tag.
 */
package com.selnoren.scanner.cardcase;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.async.ImageLoadListener;

class PortraitImageCallback implements ImageLoadListener {

    PortraitImageCallback(ContactsAdapter parent) {
        this.owner = parent;
    }

    @Override
    public void onBitmapReady(Object request, Bitmap result) {
        // If no ImageView carries the tag any more, the bitmap is dropped. A null or recycled
        // bitmap shows the default portrait instead.
        View view = owner.listView.findViewWithTag(request);
        if (view != null && view instanceof ImageView) {
            ImageView portrait = (ImageView) view;
            if (result != null && !result.isRecycled()) {
                portrait.setImageBitmap(result);
            } else{
                portrait.setImageResource(R.drawable.def_portrait);
            }
        }
    }

    final ContactsAdapter owner;
}
