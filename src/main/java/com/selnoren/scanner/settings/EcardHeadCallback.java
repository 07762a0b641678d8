/*
 * Handles the head-image download started by ECardFragment.loadHead. The bytes are decoded, shown
 * in the fragment's headView and written as a quality-100 JPEG to the cache file.
 */
package com.selnoren.scanner.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class EcardHeadCallback extends com.loopj.android.http.BinaryHttpResponseHandler {
    final ECardFragment fragment;
    private final File file;

    EcardHeadCallback(ECardFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte data[]) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        fragment.headView.setImageBitmap(bitmap);
        try {
            // The image is already on screen before this write; an IOException here is only
            // printed.
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
            fileoutputstream.close();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Failure does nothing and writes no file, so the next loadHead finds the file missing and
     * requests the image again.
     */
    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
    }
}
