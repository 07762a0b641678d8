/*
 * Animation listener whose end step, unlike its parent's, only re-enables the contact list and
 * removes no contact; the start still disables the list.
 */
package com.selnoren.scanner.cards;

import android.view.animation.Animation;

class DeleteEndListener extends AnimationEndListener
{
    final ContactsFragment fragment2;

    DeleteEndListener(ContactsFragment cardsFragment, long l)
    {
        super(cardsFragment, l);
        fragment2 = cardsFragment;
    }

    public void onAnimationEnd(Animation animation)
    {
        fragment2.contactsListView.setEnabled(true);
    }
}
