package com.selnoren.scanner.cardcase;

import android.graphics.RectF;

/**
 * When the card image is laid out, zooms it to the "rect" parcelable extra of the activity's intent.
 */
class EditItemRectCallback implements SimpleCallback {
    EditItemRectCallback(EditItemActivity parent) {
        super();
        owner = parent;
    }

    @Override
    public void onDone() {
        owner.cardImageLayout.zoomTo(owner.intent.<RectF>getParcelableExtra(
                "rect"));
    }

    final EditItemActivity owner;
}
