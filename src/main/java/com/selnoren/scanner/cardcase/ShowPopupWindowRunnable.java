/*
 * Runnable that shows ContactDetailActivity's share popup at the bottom of the window, anchored to
 * the activity's tab host view.
 */
package com.selnoren.scanner.cardcase;

import android.view.Gravity;

class ShowPopupWindowRunnable implements Runnable {

    final ContactDetailActivity activity;

    ShowPopupWindowRunnable(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sharePopup.showAtLocation(activity.tabHost, Gravity.BOTTOM,
                0, 0);
    }

}
