package com.selnoren.scanner.cardcase;

import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.pager.PagerItem;

/**
 * Long-press handler that opens the edit-card dialog for whichever side of the current card page
 * is shown. It records that side in activity.cardSide as 0 for the front or 1 for the back.
 */
class EditCardLongClickListener implements View.OnLongClickListener {

    final ContactDetailActivity activity;

    EditCardLongClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        final boolean consume = true;
        PagerItem pagerItem = activity.pagerAdapter.getPagerItem(activity.currentPosition);
        if (pagerItem != null) {
            if (pagerItem.isFrontShown()) {
                activity.cardSide = 0;
                activity.showAddCardDialog(R.string.edit_front_card);
            } else {
                activity.cardSide = 1;
                activity.showAddCardDialog(R.string.edit_back_card);
            }
            // With a page item it returns false, so the long click is reported as not consumed;
            // only when no item exists at currentPosition is it consumed.
            return !consume;
        }
        return consume;
    }

}
