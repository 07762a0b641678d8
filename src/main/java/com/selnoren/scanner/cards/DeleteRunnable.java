/*
 * Runnable that, when run, asks the fragment to play the delete animation for one contact id with
 * the given listener, so the animation can start later.
 */
package com.selnoren.scanner.cards;

class DeleteRunnable implements Runnable
{
    private final long contactId;
    final ContactsFragment fragment;
    private final android.view.animation.Animation.AnimationListener listener;

    DeleteRunnable(ContactsFragment cardsFragment, long l, android.view.animation.Animation.AnimationListener animationlistener)
    {
        super();
        fragment = cardsFragment;
        contactId = l;
        listener = animationlistener;
    }

    @Override
    public void run()
    {
        fragment.animateContactDeleted(contactId, listener);
    }
}
