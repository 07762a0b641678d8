/*
 * Click handler that asks the fragment to post its data-changed message, leaving the refresh to
 * that message's handling.
 */
package com.selnoren.scanner.cards;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener
{
    final ContactsFragment fragment;

    RefreshClickListener(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    public void onClick(View v)
    {
        fragment.postDataChangedMessage();
    }
}
