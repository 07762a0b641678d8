package com.selnoren.scanner.cards;

import android.view.View;
import android.view.animation.Animation;

import com.selnoren.scanner.util.L;

/**
 * Starts the delete animation on a given view when posted.
 */
class DeleteAnimationRunnable implements Runnable
{
    private final long contactId;
    final ContactsFragment fragment;
    private final Animation animation;
    private final View view;

    DeleteAnimationRunnable(
            ContactsFragment cardsFragment, 
            long l, 
            View view1,
            Animation animation1)
    {
        super();
        fragment = cardsFragment;
        contactId = l;
        view = view1;
        animation = animation1;
    }

    @Override
    public void run()
    {
        L.d("CardsFragment", (new StringBuilder("onContactDeleted startAnimation ")).append(contactId).toString());
        view.startAnimation(animation);
    }
}
