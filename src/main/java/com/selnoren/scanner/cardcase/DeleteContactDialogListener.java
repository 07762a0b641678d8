/*
 * Handles the confirm dialog for deleting the contact shown in ContactDetailActivity. On OK it
 * deletes the contact locally, starts the sync service only when Wi-Fi is connected, and
 * broadcasts scanner.action.local_delete with the contact id. It then removes the card from the
 * pager. If no cards remain the activity closes; otherwise it moves to the next contact to show,
 * in the same way ContactDetailReceiver handles server deletes.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.pager.CardData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogCallback;

class DeleteContactDialogListener implements DialogCallback {

    final ContactDetailActivity activity;

    DeleteContactDialogListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, Dialog dialog) {
        dialog.dismiss();
        ContactDataManager.getInstance().deleteContact(activity.contact.getId());
        if (SyncManager.getInstance().isWifiConnected()) {
            activity.startService(SyncService.getStartIntent(activity));
        }
        Intent broadcast = new Intent("scanner.action.local_delete");
        // The id is read from activity.contact before the pager removal below, which may replace
        // activity.contact.
        broadcast.putExtra("contact_id", activity.contact.getId());
        activity.sendBroadcast(broadcast);
        activity.loadAdjacentPages(activity.currentPosition + 1);
        activity.loadAdjacentPages(activity.currentPosition - 1);
        activity.pagerAdapter.removeCard(activity.contact.getId());
        // The counter is set before the empty check. With cards left, it shows currentPosition + 1
        // over the new count.
        activity.cardSumText.setText(activity.getString(R.string.current_contact_position,
                activity.currentPosition + 1, activity.pagerAdapter.getCount()));
        if (activity.pagerAdapter.getCount() == 0) {
            activity.finish();
        } else {
            L.d("ContactDetailFragment", "after remove: " + activity.currentPosition);
            // Deleting the last card, where currentPosition equals the new count, moves the pager
            // back one page, and the resulting page selection loads that contact. Otherwise the
            // card now at currentPosition is loaded here.
            if (activity.currentPosition == activity.pagerAdapter.getCount()) {
                activity.viewPager.setCurrentItem(activity.currentPosition - 1);
            } else {
                if (activity.pagerItems.get(activity.currentPosition).isSynced()) {
                    activity.contact = activity.pagerItems.get(activity.currentPosition).getContact();
                } else {
                    activity.contact = ContactDataManager.getInstance().getContactBySyncId(activity.pagerItems.get(activity.currentPosition).getSyncId());
                    activity.pagerItems.get(activity.currentPosition).
                            copyFrom(new CardData(activity.contact));
                }
                activity.loadContactViews();
            }
        }
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
