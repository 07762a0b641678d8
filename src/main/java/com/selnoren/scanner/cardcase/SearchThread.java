/*
 * Runs a similarity search on a background thread over sections taken from the adapter's full
 * list. Matches are posted to the handler under code 4, or code 1 when nothing matched.
 */
package com.selnoren.scanner.cardcase;

import android.os.Message;
import android.util.Pair;

import com.selnoren.scanner.contact.ContactSummary;

import java.util.ArrayList;

class SearchThread extends Thread {
    public SearchThread(ContactsAdapter parent, String keyword) {
        super();
        this.owner = parent;
        this.keyword = keyword;
        // The sections are captured in the constructor on the calling thread, so run never reads
        // allSections itself.
        this.groups = owner.copySections(owner.allSections);
    }

    @Override
    public void run() {
        if (owner.filterBySimilarity(keyword, groups)) {
            Message.obtain(owner.handler, 4, groups)
                    .sendToTarget();
        } else {
            owner.handler.sendEmptyMessage(1);
        }
    }

    private String keyword;
    private ArrayList<Pair<String,ArrayList<ContactSummary>>> groups;
    final ContactsAdapter owner;
}
