package com.selnoren.scanner.importContact;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.concurrent.CountDownLatch;

/**
 * A asynchronous task use for loading contact from the database
 */
class ContactLoadTask extends AsyncTask<Object, ContactItem, Object> {
/**
 * Loads in two passes. Names are published one item at a time and then a sentinel. Photos are
 * matched only after the UI thread has added every name.
 */
final ImportFromSystemActivity activity;

/**
 * Released when the first sentinel reaches updateContacts on the UI thread. Without it, the photo
 * pass could scan activity.contacts while names are still being added.
 */
private final CountDownLatch latch = new CountDownLatch(1);

ContactLoadTask(ImportFromSystemActivity activity) {
    this.activity = activity;
}

private void loadContacts() {
    // set a sentinel to mark the end of
    // importing all contact names, and load
    // all contacts' name and id
    ContactItem sentinel = new ContactItem();
    // The same sentinel is published twice, once after names and once after photos. It is never
    // added to the list.
    sentinel.setSentinel(true);
    Cursor cur1 = null;
    Cursor cur2 = null;
    try {
        cur1 = activity
                .getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                                ContactsContract.Data.DATA1},
                        ContactsContract.Data.MIMETYPE + "=?",
                        new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                        null);
        // Each structured-name row becomes one item: RAW_CONTACT_ID is the id and DATA1 the
        // display name. A raw contact with several name rows yields several items.
        while (cur1.moveToNext()) {
            ContactItem contact = new ContactItem();
            contact.setContactId(cur1.getString(0));
            contact.setDisplayName(cur1.getString(1));
            publishProgress(contact);
        }
        // mark the end of loading names
        publishProgress(sentinel);
        // load all contacts' photos
        cur2 = activity
                .getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                                ContactsContract.Data.DATA15},
                        ContactsContract.Data.MIMETYPE + "=?",
                        new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                        null);
        try {
            // wait until names is loaded
            latch.await();
            while (cur2.moveToNext()) {
                // if photo is null, just skip
                if (cur2.getBlob(1) == null) {
                    continue;
                }
                // Linear search, so only the first item with a matching id gets the photo.
                for (ContactItem item : activity.contacts) {
                    if (cur2.getString(0).equals(item.getContactId())) {
                        item.setPhoto(cur2.getBlob(1));
                        break;
                    }
                }
            }
            // mark the end of loading photos
            publishProgress(sentinel);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    } finally {
        // Both cursors are closed even when a query or the wait throws.
        if (cur1 != null && !cur1.isClosed()) {
            cur1.close();
        }
        if (cur2 != null && !cur2.isClosed()) {
            cur2.close();
        }
    }
}

/**
 * Runs on the UI thread. The second sentinel counts down a latch already at zero, which has no
 * effect, and refreshes the list so photos show.
 */
protected void updateContacts(ContactItem... values) {
    if (values[0].isSentinel()) {
        // refresh the list and let the loader go on
        activity.adapter.notifyDataSetChanged();
        latch.countDown();
    } else {
        activity.contacts.add(values[0]);
    }
    super.onProgressUpdate(values);
}

@Override
protected Object doInBackground(Object... params) {
    loadContacts();
    return null;
}

@Override
protected void onProgressUpdate(ContactItem... values) {
    updateContacts(values);
}
}
