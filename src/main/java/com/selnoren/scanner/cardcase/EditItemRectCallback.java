package com.selnoren.scanner.cardcase;

import android.graphics.RectF;

/**
 * When ready, copies the "rect" parcelable extra from the activity's intent into the crop view.
 */
class EditItemRectCallback implements NetUtils {
    EditItemRectCallback(EditItemActivity parent) {
        super();
        owner = parent;
    }

    @Override
    public void onReady() {
        owner.cropView.setCropRect(owner.intent.<RectF>getParcelableExtra(
                "rect"));
    }

    final EditItemActivity owner;
}
