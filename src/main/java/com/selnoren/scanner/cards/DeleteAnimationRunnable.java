/*
 * Runnable that, when run, logs the contact id and starts the given animation on the given view;
 * removing the contact is left to the animation's listener.
 */
package com.selnoren.scanner.cards;

import android.view.View;
import android.view.animation.Animation;

import com.selnoren.scanner.util.L;

class DeleteAnimationRunnable implements Runnable
{
    private final long contactId;
    final ContactsFragment fragment;
    private final Animation animation;
    private final View view;

    DeleteAnimationRunnable(
            ContactsFragment cardsFragment, 
            long contactId, 
            View view,
            Animation animation)
    {
        super();
        fragment = cardsFragment;
        this.contactId = contactId;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run()
    {
        L.d("CardsFragment", (new StringBuilder("onContactDeleted startAnimation ")).append(contactId).toString());
        view.startAnimation(animation);
    }
}
