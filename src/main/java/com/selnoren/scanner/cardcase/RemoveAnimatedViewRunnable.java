/*
 * Removes ContactEditActivity's editingItem from its parent LinearLayout; FadeOutAnimationListener
 * posts this runnable 200 ms after the fade-out ends.
 */
package com.selnoren.scanner.cardcase;

import android.widget.LinearLayout;

class RemoveAnimatedViewRunnable implements Runnable {

    final FadeOutAnimationListener listener;

    RemoveAnimatedViewRunnable(FadeOutAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((LinearLayout) listener.activity.editingItem.getParent()).
                removeView(listener.activity.editingItem);
    }

}
