/*
 * Click handler that empties the fragment's search input, leaving any reaction to the emptied text
 * to the input's own listeners.
 */
package com.selnoren.scanner.cards;

import android.view.View;

class ClearSearchListener
    implements android.view.View.OnClickListener
{
    final ContactsFragment fragment;

    ClearSearchListener(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    public void onClick(View v)
    {
        fragment.searchInput.setText("");
    }
}
