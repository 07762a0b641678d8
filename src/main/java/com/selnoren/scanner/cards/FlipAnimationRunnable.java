/*
 * Runnable that spins one contact's row a full turn about its centre over one second, doing
 * nothing when the adapter finds no view for the id.
 */
package com.selnoren.scanner.cards;

import android.view.View;
import android.view.animation.Animation;

import com.selnoren.scanner.util.Rotate3DAnimation;

class FlipAnimationRunnable implements Runnable
{
    private final long contactId;
    final ContactsFragment fragment;

    FlipAnimationRunnable(ContactsFragment cardsFragment, long l)
    {
        super();
        fragment = cardsFragment;
        contactId = l;
    }

    @Override
    public void run()
    {
        View item = fragment.contactsAdapter.findItemView(contactId);
        if(item != null)
        {
            // The pivot uses integer halves, so a row 301 px wide turns about x 150.
            Animation rotate3danimation = new Rotate3DAnimation(0.0F, 360F, item.getWidth() / 2, 
                    item.getHeight() / 2, true);
            rotate3danimation.setDuration(1000L);
            item.startAnimation(rotate3danimation);
        }
    }
}
