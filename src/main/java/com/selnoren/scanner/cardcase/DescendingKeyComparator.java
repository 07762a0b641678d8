/*
 * Orders contact summaries by their time field, largest value first.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.contact.ContactSummary;

import java.util.Comparator;

class DescendingKeyComparator implements Comparator {

    DescendingKeyComparator(ContactsAdapter parent) {
        this.owner = parent;
    }

    /**
     * Returns -1 when fst has the larger time, so it sorts earlier; for example, times 200 and 100
     * give -1, and equal times give 0.
     */
    public int compareDescendingKey(ContactSummary fst, ContactSummary snd) {
        if (fst.time > snd.time) {
            return -1;
        }
        if (fst.time < snd.time) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(Object fst, Object snd) {
        return compareDescendingKey((ContactSummary) fst, (ContactSummary) snd);
    }

    final ContactsAdapter owner;
}
