/*
 * Click handler that flips a shared CheckState flag and copies the new value onto its checkbox, so
 * the state object holds the checked value and the widget follows it.
 */
package com.selnoren.scanner.cards;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements android.view.View.OnClickListener
{
    private final CheckState state;
    final ContactsFragment fragment;
    private final CheckBox checkBox;

    CheckBoxToggleListener(ContactsFragment cardsFragment, CheckState checkstate, CheckBox checkbox)
    {
        super();
        state = checkstate;
        fragment = cardsFragment;
        checkBox = checkbox;
    }

    public void onClick(View v)
    {
        state.checked = !state.checked;
        checkBox.setChecked(state.checked);
    }
}
