/*
 * Locks the fragment's contact list for the length of an animation and unlocks it when the
 * animation ends, then removes the animated contact from the fragment.
 */
package com.selnoren.scanner.cards;

import android.view.animation.Animation;

class AnimationEndListener implements android.view.animation.Animation.AnimationListener
{
    private final long contactId;
    final ContactsFragment fragment;

    public AnimationEndListener(ContactsFragment cardsFragment, long contactId)
    {
        super();
        fragment = cardsFragment;
        this.contactId = contactId;
    }

    public void onAnimationEnd(Animation animation)
    {
        fragment.contactsListView.setEnabled(true);
        // An id of zero or less, such as the -1 default, only re-enables the list and removes
        // nothing.
        if(contactId > 0L)
            fragment.removeItem(contactId);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
        fragment.contactsListView.setEnabled(false);
    }
}
