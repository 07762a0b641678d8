/*
 * Long-press handler that starts the sync service; returning false leaves the event unconsumed, so
 * other handling of it may still run.
 */
package com.selnoren.scanner.cards;

import android.view.View;

import com.selnoren.scanner.sync.SyncService;

class SyncLongClickListener implements View.OnLongClickListener
{
    final ContactsFragment fragment;

    SyncLongClickListener(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    public boolean onLongClick(View v)
    {
        fragment.getActivity().startService(SyncService.getStartIntent(fragment.getActivity()));
        return false;
    }
}
