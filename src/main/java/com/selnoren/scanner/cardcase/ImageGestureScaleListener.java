/*
 * Passes scale changes from the gesture image view to the UI thread, where
 * ScaleButtonVisibilityRunnable hides the card switcher while the image is zoomed in; touch and
 * position events are ignored.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.cardcase.gestureImage.GestureImageListener;

class ImageGestureScaleListener implements GestureImageListener {

    final ContactDetailActivity activity;

    ImageGestureScaleListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(float x, float y) {

    }

    @Override
    public void onPosition(float x, float y) {

    }

    @Override
    public void onScale(float scale) {
        activity.runOnUiThread(new ScaleButtonVisibilityRunnable(this, scale));
    }

}
