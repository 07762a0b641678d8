/*
 * Mutable checked flag and text label for one checkable entry, shared with its listeners.
 */
package com.selnoren.scanner.cards;

class CheckState
{
    public boolean checked;
    public String text;
    final ContactsFragment fragment;

    CheckState(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }
}
