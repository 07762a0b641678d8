/*
 * Builds the batch email or SMS list from contact ids. doInBackground loads each contact and
 * publishes it, or records it as skipped when the email action finds no emails or the SMS action
 * no phones. On the UI thread each published contact becomes a row added with true and filled with
 * one item per address or number, raising addedCount. When done, skipped contacts are added as
 * rows with false, and addedCount decides between the OK button and an empty message.
 */
package com.selnoren.scanner.cards;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;

class ContactsBatchTask extends AsyncTask<Void, Contact, Void> {
    private final int actionId;
    int addedCount;
    final ContactsFragment fragment;
    private final ArrayList<Long> contacts;
    private final ArrayList<Contact> skippedContacts;

    ContactsBatchTask(ContactsFragment cardsFragment, ArrayList<Long> contacts, 
            int actionId, ArrayList<Contact> skippedContacts)
    {
        super();
        addedCount = 0;
        fragment = cardsFragment;
        this.contacts = contacts;
        this.actionId = actionId;
        this.skippedContacts = skippedContacts;
    }

    protected Void queryContacts(Void... args)
    {
        Contact c;
        for(Iterator<Long> iterator = contacts.iterator(); iterator.hasNext();)
        {
            Long id = (Long)iterator.next();
            c = ContactDataManager.getInstance().getContact(id.longValue());
            // Any action id other than the email and SMS buttons skips nobody and publishes every
            // contact.
            if(actionId == R.id.imgBtn_contacts_email && ArrayUtils.isEmpty(c.getEmails()))
            {
                skippedContacts.add(c);
                continue;
            }
            if(actionId == R.id.imgBtn_contacts_sms && ArrayUtils.isEmpty(c.getPhones()))
                skippedContacts.add(c);
            else
                publishProgress(new Contact[] {
                    c
                });
        }

        return null;
    }

    protected void showBatchResult(Void result)
    {
        // Skipped contacts come after all published ones, since they are added only once the
        // background loop ends.
        Iterator<Contact> iterator = skippedContacts.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Contact ct = (Contact)iterator.next();
            fragment.addBatchSendContact(false, ct);
        } while(true);
        // addedCount counts addresses or numbers, not contacts: contacts with 3 and 1 emails give
        // 4; with 0, OK is gone (8) and the empty text shows (0).
        if(addedCount == 0)
        {
            fragment.batchSendOkButton.setVisibility(8);
            fragment.batchSendEmptyText.setVisibility(0);
            // The email action gets the no-email message; every other action gets the no-phone
            // one.
            if(actionId == R.id.imgBtn_contacts_email)
                fragment.batchSendEmptyText.setText(R.string.batch_send_no_email);
            else
                fragment.batchSendEmptyText.setText(R.string.batch_send_no_phone);
        } else
        {
            fragment.batchSendEmptyText.setVisibility(8);
            fragment.batchSendOkButton.setVisibility(0);
        }
    }

    protected void addContactRows(Contact contacts[])
    {
        // Only the first element is used, which is enough since queryContacts publishes one
        // contact at a time.
        if(contacts != null && contacts.length != 0 && contacts[0] != null)
        {
            LinearLayout ll = fragment.addBatchSendContact(true, contacts[0]);
            if(actionId == R.id.imgBtn_contacts_email)
            {
                EmailData ed;
                // addedCount rises in the loop's update clause, once per address added.
                for(Iterator<EmailData> iterator1 = contacts[0].getEmails().iterator(); iterator1.hasNext(); addedCount++)
                {
                    ed = (EmailData)iterator1.next();
                    fragment.addBatchSendItem(ll, ed.getAddress(), ed.getLabel(), actionId);
                }

            } else
            {
                PhoneData pd;
                // Any non-email action lists phone numbers.
                for(Iterator<PhoneData> iterator = contacts[0].getPhones().iterator(); iterator.hasNext(); addedCount++)
                {
                    pd = (PhoneData)iterator.next();
                    fragment.addBatchSendItem(ll, pd.getNumber(), pd.getLabel(), actionId);
                }

            }
            ll.invalidate();
        }
    }

    @Override
    protected Void doInBackground(Void... avoid)
    {
        return queryContacts(avoid);
    }

    @Override
    protected void onPostExecute(Void void1)
    {
        showBatchResult(void1);
    }

    @Override
    protected void onProgressUpdate(Contact acontact[])
    {
        addContactRows(acontact);
    }
}
