/*
 * Keeps ContactDetailActivity's pager in step with contact changes that arrive by broadcast. Each
 * intent names a contact by the sync id in its contact_scid extra, and the receiver looks up that
 * contact's index in activity.pagerItems. Intents with an empty id, or an id that matches no item,
 * are ignored. A server delete removes the card and then either closes the activity or moves to or
 * reloads the contact on screen. Any other action reloads the contact from ContactDataManager into
 * its pager item, and for edits and picture changes it then refreshes the views or pages that show
 * it.
 */
package com.selnoren.scanner.cardcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.pager.CardData;
import com.selnoren.scanner.cardcase.pager.PagerItem;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.L;

class ContactDetailReceiver extends BroadcastReceiver {

    final ContactDetailActivity activity;

    ContactDetailReceiver(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("ContactDetailFragment", "onReceive: " + intent);
        String action = intent.getAction();
        String syncId = intent.getStringExtra("contact_scid");
        if (TextUtils.isEmpty(syncId)) return;
        int position = -1;
        // Linear search for the first pager item with the same sync id; position stays -1 when
        // none matches.
        for (int i = 0; i < activity.pagerItems.size(); i++) {
            if (syncId.equals(activity.pagerItems.get(i).getSyncId())) {
                position = i;
                break;
            }
        }
        L.v("ContactDetailFragment", "position: " + position);
        if (position < 0) return;
        if ("scanner.action.server_delete".equals(action)) {
            // The pages on both sides of the current one are loaded before the card is removed, in
            // the same way as the local delete dialog.
            activity.loadAdjacentPages(activity.currentPosition - 1);
            activity.loadAdjacentPages(activity.currentPosition + 1);
            activity.pagerAdapter.removeCardBySyncId(syncId);
            int count = activity.pagerAdapter.getCount();
            // Removing the last remaining card closes the activity.
            if (count == 0) {
                activity.finish();
            } else {
                // The counter shows the current page's 1-based position over the new count.
                // Removing item 5 of 5 while viewing item 1 shows 1/4.
                activity.cardSumText.setText(activity.getString(R.string.current_contact_position,
                        activity.currentPosition + 1, count));
                // Only the delete of the card being viewed changes which contact is shown.
                if (position == activity.currentPosition) {
                    L.d("ContactDetailFragment", "after remove: " + activity.currentPosition);
                    // If the viewed card was the last one, currentPosition now equals the new
                    // count, so the pager steps back one page. For example, when viewing index 4
                    // of 5, the count drops to 4 and page 3 is selected. Otherwise the card that
                    // moved into currentPosition becomes the shown contact.
                    if (activity.currentPosition == activity.pagerAdapter.getCount()) {
                        activity.viewPager.setCurrentItem(activity.currentPosition - 1);
                    } else {
                        // An item not yet marked synced is filled by loading its contact by sync
                        // id and copying a CardData built from that contact into the item.
                        if (activity.pagerItems.get(activity.currentPosition).isSynced()) {
                            activity.contact = activity.pagerItems.get(activity.currentPosition).getContact();
                        } else {
                            activity.contact = ContactDataManager.getInstance().getContactBySyncId(activity.pagerItems.get(activity.currentPosition).getSyncId());
                            activity.pagerItems.get(activity.currentPosition).copyFrom(new CardData(activity.contact));
                        }
                        activity.loadContactViews();
                    }
                }
            }
        } else {
            Contact contact = ContactDataManager.getInstance().getContactBySyncId(syncId);
            L.d("ContactDetailFragment", "contact: " + contact);
            // A contact that can no longer be found by sync id leaves the pager untouched.
            if (contact == null) return;
            activity.pagerItems.get(position).setContact(contact);
            // The activity's current contact is replaced only when the changed card is the one on
            // screen.
            if (activity.currentPosition == position) {
                activity.contact = contact;
            }
            if ("scanner.action.server_edit".equals(action)) {
                if (activity.currentPosition == position) {
                    activity.loadContactViews();
                }
            } else if ("scanner.action.picture_change".equals(action)) {
                // An update_image_type of t only refreshes the thumbnail of the shown contact and
                // skips the page rebuild below.
                if ("t".equals(intent.getStringExtra("update_image_type"))) {
                    if (activity.currentPosition == position) {
                        activity.updateThumbnail();
                    }
                    return;
                }
                // Pages are rebuilt only for the shown page and its immediate neighbours. For
                // example, position 3 is rebuilt while viewing 4, but position 6 is not. Each such
                // page is detached from the adapter, set to show its card side, and attached
                // again.
                if (Math.abs(position - activity.currentPosition) <= 1) {
                    PagerItem pagerItem = activity.pagerAdapter.getPagerItem(position);
                    if (pagerItem != null) {
                        activity.pagerAdapter.detachItem(pagerItem);
                        pagerItem.showCardSide();
                        activity.pagerAdapter.attachItem(pagerItem);
                    }
                }
            }
        }
    }
}
