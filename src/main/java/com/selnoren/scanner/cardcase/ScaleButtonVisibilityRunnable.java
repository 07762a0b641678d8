/*
 * Sets the card switcher's visibility from a zoom scale: above 1.0 it is made invisible, and at
 * 1.0 or below it is shown. For example, 1.5 hides it and 1.0 shows it.
 */
package com.selnoren.scanner.cardcase;

import android.view.View;

class ScaleButtonVisibilityRunnable implements Runnable {

    final ImageGestureScaleListener listener;
    private final float scale;

    ScaleButtonVisibilityRunnable(ImageGestureScaleListener listener, float scale) {
        this.listener = listener;
        this.scale = scale;
    }

    @Override
    public void run() {
        if (scale > 1.0f) {
            listener.activity.switcherButton.setVisibility(View.INVISIBLE);
        } else {
            listener.activity.switcherButton.setVisibility(View.VISIBLE);
        }
    }

}
