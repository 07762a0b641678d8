/*
 * Reacts to page changes in ContactDetailActivity's contact pager. On each new page it first saves
 * a changed notepad for the contact being left and queues that contact for sync. It then makes
 * sure the new page's CardData is loaded, updates currentPosition and contact, loads the
 * neighbouring pages, picks the card switcher icon, and refreshes the counter and contact views.
 * The page counter is visible only while the user drags.
 */
package com.selnoren.scanner.cardcase;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.pager.CardData;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.L;

class ContactPagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final ContactDetailActivity activity;

    ContactPagerPageChangeListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        L.d("ContactDetailFragment", "onPageSelected: " + position);
        // save notepad if it was changed
        if (activity.hasNotepadChanged()) {
            activity.saveNotepad();
            ContactDataManager.getInstance()
                    .updateContactForSync(activity.contact);
        }
        // An entry not marked synced is replaced by a CardData built from the contact loaded by
        // its sync id.
        if (!activity.pagerItems.get(position).isSynced()) {
            Contact contact = ContactDataManager.getInstance().getContactBySyncId(
                    activity.pagerItems.get(position).getSyncId());
            activity.pagerItems.set(position, new CardData(contact));
        }
        activity.currentPosition = position;
        activity.contact = activity.pagerItems.get(position).getContact();
        final CardData cardData = activity.pagerItems.get(activity.currentPosition);
        activity.loadAdjacentPages(position);
        // The switcher shows which side is active only when both a front and a back bitmap exist;
        // otherwise it shows the add-card icon.
        if (cardData.isFrontBitmap() && cardData.isBackBitmap()) {
            if (cardData.isActive()) {
                activity.switcherButton.setImageResource(R.drawable.card_b_sel);
            } else {
                activity.switcherButton.setImageResource(R.drawable.card_a_sel);
            }
        } else {
            activity.switcherButton.setImageResource(R.drawable.card_add_sel);
        }
        activity.switcherButton.setVisibility(View.VISIBLE);
        // Position is zero-based, so page 0 of 3 shows as 1 over 3.
        activity.cardSumText.setText(activity.getString(R.string.current_contact_position,
                position + 1, activity.pagerAdapter.getCount()));
        activity.loadContactViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1: dragging, 0: idle
        if (1 == state) {
            activity.cardSumText.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            activity.cardSumText.setVisibility(View.INVISIBLE);
        }
    }
    
}
