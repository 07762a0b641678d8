/*
 * Decodes the bytes of a finished download into a Bitmap and puts it in the activity's mHeadImage
 * view; a failed request leaves the current image as it was.
 */
package com.selnoren.scanner.ecard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows the downloaded bytes as the card image.
 */
class ECardImageCallback extends com.loopj.android.http.BinaryHttpResponseHandler {
    final ECardActivity activity;

    ECardImageCallback(ECardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] bytes) {
        // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null) then
        // clears the view.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        activity.mHeadImage.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
    }
}
