/*
 * Click handler that clears the search text and opens the voice search dialog activity for a
 * result under request code 1000.
 */
package com.selnoren.scanner.cards;

import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.usc.VoiceSearchDlgActivity;

class VoiceSearchListener implements android.view.View.OnClickListener
{
    final ContactsFragment fragment;

    VoiceSearchListener(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    public void onClick(View v)
    {
        fragment.searchInput.setText("");
        Intent intent = new Intent(fragment.getActivity(), VoiceSearchDlgActivity.class);
        fragment.startActivityForResult(intent, 1000);
    }
}
