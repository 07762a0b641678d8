/*
 * Links each contact id in a list to the current group on a background thread. After each link it
 * posts message 998 with that id to the owner's handler, and it posts 999 once the loop ends.
 */
package com.selnoren.scanner.cards;

import android.os.Message;

import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.util.ArrayList;
import java.util.Iterator;

class GroupUpdateThread extends Thread {
    private final ArrayList contactIds;
    final ContactsFragment owner;

    GroupUpdateThread(ContactsFragment contactsFragment, ArrayList arrayList) {
        owner = contactsFragment;
        contactIds = arrayList;
    }

    @Override
    public void run() {
        // Math.abs turns a negative group id into its positive form, e.g. -5 becomes 5.
        long groupId = Math.abs(owner.groupManager.getGroupId());
        Iterator i = contactIds.iterator();
        while (i.hasNext()) {
            // Every element must be a Long; any other type fails this cast.
            long contactId = ((Long) i.next()).longValue();
            ContactDataManager.getInstance().addRelationship(contactId, groupId);
            Message.obtain(owner.handler, 998, Long.valueOf(contactId)).sendToTarget();
        }
        Message.obtain(owner.handler, 999).sendToTarget();
    }
}
