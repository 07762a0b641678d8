/*
 * Runs a contact search off the main thread and hands the result to the fragment. onPreExecute
 * shows a querying hint and builds the search filter from the fragment's group manager,
 * doInBackground runs it through ContactDataManager, and onPostExecute clears the loading flag and
 * then either restarts the load or shows the list.
 */
package com.selnoren.scanner.cards;

import android.os.AsyncTask;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.contact.ContactList;

class CardQueryTask extends AsyncTask<Void, Void, ContactList>
{
    final ContactsFragment fragment;
    private SearchFilter query;

    CardQueryTask(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    protected ContactList queryCard(Void avoid[])
    {
        return ContactDataManager.getInstance().searchCard(query);
    }

    protected void onQueryResult(ContactList contactlist)
    {
        fragment.loading = false;
        // A reload asked for while this query ran discards this result and starts a fresh load.
        if(fragment.reloadPending)
        {
            fragment.reloadPending = false;
            fragment.reloadData();
        } else
        if(fragment.isAdded())
        {
            // An empty result shows the no-card background; otherwise the image is cleared.
            if(contactlist.getItems().size() == 0)
                fragment.noCardImage.setImageResource(R.drawable.no_card_bg);
            else
                fragment.noCardImage.setImageBitmap(null);
            fragment.showSearchResult(contactlist);
            fragment.clearBatchSendTags();
        }
    }

    @Override
    protected ContactList doInBackground(Void... avoid)
    {
        return queryCard(avoid);
    }

    @Override
    protected void onPostExecute(ContactList clist)
    {
        onQueryResult(clist);
    }

    @Override
    protected void onPreExecute()
    {
        fragment.searchInput.setHint(R.string.querying);
        query = new SearchFilter(fragment.groupManager);
    }
}
