/*
 * Runnable that, when the current contact's card has a front or back bitmap, calls
 * setPageIndex(90) on the adapter's page item at currentPosition; cards with neither bitmap are
 * left unchanged.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.cardcase.pager.CardData;

class ContactPictureRefreshRunnable implements Runnable {

    final ContactDetailActivity activity;

    ContactPictureRefreshRunnable(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CardData item = activity.pagerItems.get(activity.currentPosition);
        if (item.isFrontBitmap() || item.isBackBitmap()) {
            activity.pagerAdapter.getPagerItem(activity.currentPosition).setPageIndex(90);
        }
    }

}
