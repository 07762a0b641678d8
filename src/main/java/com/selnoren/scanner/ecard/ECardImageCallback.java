package com.selnoren.scanner.ecard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows the downloaded bytes as the card image, then hands the same bytes to the superclass
 * handler.
 */
class ECardImageCallback extends com.a.a.a.h {
    final ECardActivity activity;

    ECardImageCallback(ECardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(byte[] bytes) {
        // Yields null when the bytes are not a decodable image, which clears the view.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        activity.imageView.setImageBitmap(bitmap);

        super.a(bytes);
    }

}
