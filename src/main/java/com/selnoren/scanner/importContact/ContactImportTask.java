/*
 * Imports the chosen device contacts into the app's store off the main thread. saveContacts starts
 * the task. doInBackground reads each raw contact's data rows from the contacts provider into a
 * Contact and saves it, and onPostExecute then calls finishImport on the main thread. An AsyncTask
 * runs only once, so each import needs a new task.
 */
package com.selnoren.scanner.importContact;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.NicknameData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;

import java.util.ArrayList;

/**
 * Reads each selected raw contact's data rows from the device and saves it as a new card in the
 * app's store, then lets the activity finish the import.
 */
class ContactImportTask extends AsyncTask<ArrayList<ContactItem>, Void, Object> {
    final ImportFromSystemActivity activity;

    ContactImportTask(ImportFromSystemActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    void saveContacts(ArrayList<ContactItem> contacts) {
        execute(contacts);
    }

    private Contact readContact(String rawContactId) {
        // Projection indexes are 0 for the mimetype and 1 to 5 for DATA1 to DATA5, then 6 for
        // DATA7, 7 for DATA8 and 8 for DATA9, so index 6 is not DATA6. For postal rows DATA4,
        // DATA7, DATA8 and DATA9 are street, city, region and postcode. For organizations DATA4 is
        // the title.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
                        ContactsContract.Data.DATA4, ContactsContract.Data.DATA5,
                        ContactsContract.Data.DATA7, ContactsContract.Data.DATA8,
                        ContactsContract.Data.DATA9},
                ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{rawContactId}, null);
        // A null cursor yields null, and doInBackground then skips that contact.
        if (cursor == null) {
            return null;
        }
        Contact contact = new Contact();
        try {
            while (cursor.moveToNext()) {
                String mimetype = cursor.getString(0);
                String data1 = cursor.getString(1);
                // DATA2 and DATA3 are the type code and custom label for phones, emails,
                // organizations, postals, websites and nicknames.
                int type = cursor.getInt(2);
                String label = cursor.getString(3);
                // Any row with empty DATA1 is dropped whatever its kind, so a postal row with a
                // street but no formatted address is lost.
                if (TextUtils.isEmpty(data1)) {
                    continue;
                }
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    // Name and nickname are set, not added, so a later row of the same kind
                    // replaces an earlier one.
                    contact.setName(new NameData(data1));
                } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.addPhone(new PhoneData(data1, type, label));
                } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.addEmail(new EmailData(data1, type, label));
                } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.addOrganization(new OrganizationData(data1, cursor.getString(4), type, label));
                } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.addStructuredPostal(new PostalAddressData(data1, cursor.getString(4),
                            cursor.getString(6), cursor.getString(7), cursor.getString(8), type, label));
                } else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.addWebSite(new WebsiteData(data1, type, label));
                } else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.addNote(new NoteData(data1));
                } else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    // For IM rows DATA5 is the protocol code and DATA1 the handle.
                    contact.addIm(new ImData(cursor.getInt(5), label, data1));
                } else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.setNickname(new NicknameData(data1, type, label));
                }
            }
        } finally {
            cursor.close();
        }
        return contact;
    }

    @Override
    protected Object doInBackground(ArrayList<ContactItem>... params) {
        // Only the first list passed to execute is read.
        for (ContactItem item : params[0]) {
            Contact contact = readContact(item.getContactId());
            if (contact != null) {
                ContactDataManager.getInstance().saveContact(contact, false);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread once the loop has gone through every item.
        activity.finishImport();
    }
}
