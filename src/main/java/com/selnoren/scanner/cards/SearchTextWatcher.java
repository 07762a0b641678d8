/*
 * Runs the contact search as the user types, acting only in onTextChanged and comparing against
 * the fragment's last searchText, which it stores at the end.
 */
package com.selnoren.scanner.cards;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selnoren.scanner.util.L;

class SearchTextWatcher implements TextWatcher
{
    final ContactsFragment fragment;

    SearchTextWatcher(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        L.d("CardsFragment", (new StringBuilder("old: ")).append(fragment.searchText).append("   new: ").append(charsequence).toString());
        // Case-only changes such as "ann" to "Ann" are ignored, as is the same text set again.
        if(fragment.searchText.equalsIgnoreCase(charsequence.toString()))
            return;
        // The previous recognized value moves into hasGroupSelection, which forces a full search
        // for this change.
        fragment.hasGroupSelection = fragment.recognized;
        fragment.recognized = false;
        // Empty text hides clear (4) and shows voice (0); otherwise "an" to "ann" narrows while
        // "ann" to "an" searches fully.
        if(TextUtils.isEmpty(charsequence))
        {
            fragment.searchClearButton.setVisibility(4);
            fragment.searchVoiceButton.setVisibility(0);
            fragment.contactsAdapter.reverseOrder();
        } else
        {
            // an extended search text only narrows the current result
            if(!fragment.hasGroupSelection && !TextUtils.isEmpty(fragment.searchText)
                    && charsequence.toString().contains(fragment.searchText))
                fragment.contactsAdapter.evolutionSearch(charsequence.toString());
            else
                fragment.contactsAdapter.search(charsequence.toString());
            fragment.searchClearButton.setVisibility(0);
            fragment.searchVoiceButton.setVisibility(4);
        }
        fragment.searchText = charsequence.toString();
        // Keeps the cursor at the end of the text.
        fragment.searchInput.setSelection(fragment.searchText.length());
    }
}
