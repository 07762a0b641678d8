/*
 * Background thread that filters the given sections by keyword through the adapter and posts the
 * outcome to the adapter's handler.
 */
package com.selnoren.scanner.cardcase;

import android.os.Message;
import android.util.Pair;

import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

class FilterThread extends Thread {

    public FilterThread(ContactsAdapter parent, String keyword, ArrayList<Pair<String,
            ArrayList<ContactSummary>>> groups, boolean fromEmpty) {
        super();
        this.owner = parent;
        this.groups = groups;
        this.notifyEmpty = fromEmpty;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        boolean nonEmpty = owner.filterByKeyword(keyword, groups);
        L.i("ContactsAdapter", "FilterThread");
        // The same groups list passed to filterByKeyword is the one sent. When nothing matched and
        // notifyEmpty is set, code 1 reports an empty result; in every other case the list goes
        // out under code 3, even if it is empty.
        if (!nonEmpty && notifyEmpty) {
            owner.handler.sendEmptyMessage(1);
        } else {
            Message.obtain(owner.handler, 3, groups).sendToTarget();
        }
    }

    private ArrayList<Pair<String,ArrayList<ContactSummary>>> groups;
    private boolean notifyEmpty;
    private String keyword;
    final ContactsAdapter owner;
}
