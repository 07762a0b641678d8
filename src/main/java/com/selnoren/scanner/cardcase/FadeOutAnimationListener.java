/*
 * When a fade-out animation ends, hides ContactEditActivity's editingItem at once and removes it
 * from its parent 200 ms later through RemoveAnimatedViewRunnable.
 */
package com.selnoren.scanner.cardcase;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {

    final ContactEditActivity activity;

    FadeOutAnimationListener(ContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE takes the row out of the layout immediately, so it takes up no space while the
        // delayed removal waits.
        activity.editingItem.setVisibility(View.GONE);
        // 延迟 200 ms 再移除
        new Handler().postDelayed(new RemoveAnimatedViewRunnable(this), 200);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) { }

}
