/*
 * Background thread that groups the given contacts into titled sections according to the
 * fragment's chosen order and, when a search text is set, also filters sections derived from them.
 * Fragment state is read in the constructor on the creating thread, so run uses only the captured
 * values. The result goes to the handler as a single code 2 message: the full sections, then, if
 * the filter matched anything, a null marker followed by the filtered sections, which
 * ContactsMessageHandler splits apart.
 */
package com.selnoren.scanner.cardcase;

import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.SearchSortOrder;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

class SortThread extends Thread {
    public SortThread(ContactsAdapter parent, ArrayList<ContactSummary> summaries) {
        super();
        this.owner = parent;
        this.contacts = summaries;
        this.hasAdvancedSearch = owner.fragment.hasGroupSelection();
        this.keyword = owner.fragment.getSearchText();
        this.sortType = owner.fragment.getGroupManager().getOrderType();
    }

    @Override
    public void run() {
        L.d("ContactsAdapter", "sort RUN");
        ArrayList<Pair<String, ArrayList<ContactSummary>>> allSections;
        // The message is obtained before grouping and is always sent, including when there is no
        // keyword.
        Message msg = Message.obtain(owner.handler, 2);

        switch (sortType) {
            case ByName:
                allSections = owner.groupByName(contacts);
                break;
            case ByCompany:
                allSections = owner.groupByCompany(contacts);
                break;
            case ByCallerLoc:
                allSections = owner.groupByProvince(contacts);
                break;
            // ByTime and any unlisted order share the time grouping.
            case ByTime:
            default:
                allSections = owner.groupByTime(contacts);
                break;
        }

        // Advanced search uses similarity matching and plain search uses keyword matching. For
        // example, three sections with two filtered matches give [S1, S2, S3, null, F1, F2]. When
        // nothing matches, no marker is added and the handler shows all sections.
        if (!TextUtils.isEmpty(keyword)) {
            ArrayList<Pair<String, ArrayList<ContactSummary>>> compressed =
                    owner.copySections(allSections);
            if (hasAdvancedSearch) {
                if (owner.filterBySimilarity(keyword, compressed)) {
                    allSections.add(null);
                    allSections.addAll(compressed);
                }
            } else {
                if (owner.filterByKeyword(keyword, compressed)) {
                    allSections.add(null);
                    allSections.addAll(compressed);
                }
            }
        }
        msg.obj = allSections;
        msg.sendToTarget();
        L.d("ContactsAdapter", "run finished");
    }

    private String keyword;
    private SearchSortOrder sortType;
    private ArrayList<ContactSummary> contacts;
    private boolean hasAdvancedSearch;
    final ContactsAdapter owner;

}
