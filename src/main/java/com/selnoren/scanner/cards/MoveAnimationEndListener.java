/*
 * End handler for a contact whose id changed: it drops the old row, refreshes and scrolls to the
 * new one, and sends 995 with the new id, replacing rather than running the parent's end step.
 */
package com.selnoren.scanner.cards;

import android.os.Message;
import android.view.animation.Animation;

class MoveAnimationEndListener extends AnimationEndListener
{
    private final long newId;
    private final long oldId;

    MoveAnimationEndListener(ContactsFragment cardsFragment, long contactId, long oldId, long newId)
    {
        super(cardsFragment, contactId);
        this.oldId = oldId;
        this.newId = newId;
    }

    public void onAnimationEnd(Animation animation)
    {
        fragment.removeItem(oldId);
        fragment.updateAfterRemoval(newId);
        fragment.scrollToContact(newId);
        Message.obtain(fragment.handler, 995, Long.valueOf(newId)).sendToTarget();
    }
}
