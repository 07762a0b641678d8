/*
 * Orders contacts by the rank the given map assigns to their province, lower rank first, with the
 * adapter's compareContacts breaking ties.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.contact.ContactSummary;

import java.util.Comparator;
import java.util.HashMap;

class RankComparator implements Comparator {
    RankComparator(ContactsAdapter parent, HashMap<String, Integer> map) {
        this.owner = parent;
        this.rankMap = map;
    }

    public int compareByRank(ContactSummary fst, ContactSummary snd) {
        // A province missing from the map ranks -1, so it sorts before every province ranked 0 or
        // higher; for example, ranks -1 and 3 give -1.
        int fstRank = -1;
        int sndRank = -1;

        if (rankMap.containsKey(fst.province)) {
            fstRank = rankMap.get(fst.province);
        }
        if (rankMap.containsKey(snd.province)) {
            sndRank = rankMap.get(snd.province);
        }

        if (fstRank != sndRank) {
            return fstRank < sndRank ? -1 : 1;
        }

        return owner.compareContacts(fst, snd);
    }

    @Override
    public int compare(Object fst, Object snd) {
        return compareByRank((ContactSummary) fst, (ContactSummary) snd);
    }

    private final HashMap<String, Integer> rankMap;
    final ContactsAdapter owner;
}
