package com.selnoren.scanner.cards;

import android.os.Message;
import android.view.animation.Animation;

/**
 * Finishes a move by removing the old row and showing the contact under its new id.
 */
class MoveAnimationEndListener extends AnimationEndListener
{
    final ContactsFragment fragment3;
    private final long newId;
    private final long oldId;

    MoveAnimationEndListener(ContactsFragment cardsFragment, long l, long l1, long l2)
    {
        super(cardsFragment, l);
        fragment3 = cardsFragment;
        oldId = l1;
        newId = l2;
    }

    public void onAnimationEnd(Animation animation)
    {
        // The old row is removed before the new id is placed, so the contact never appears twice.
        fragment3.removeItem(oldId);
        fragment3.updateAfterRemoval(newId);
        fragment3.scrollToContact(newId);
        // Code 995 with a Long animates the added contact.
        Message.obtain(fragment3.handler, 995, Long.valueOf(newId)).sendToTarget();
    }
}
