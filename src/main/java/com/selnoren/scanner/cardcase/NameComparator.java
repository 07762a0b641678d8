/*
 * Orders contacts by the pinyin initial of their company first. Among equal initials, contacts
 * without a company come before those with one, and companies are then compared as strings.
 * Remaining ties fall back to the adapter's compareContacts.
 */
package com.selnoren.scanner.cardcase;

import android.text.TextUtils;

import com.selnoren.scanner.contact.ContactSummary;

import java.util.Comparator;

class NameComparator implements Comparator {

    NameComparator(ContactsAdapter parent) {
        this.owner = parent;
    }

    public int compareByName(ContactSummary fst, ContactSummary snd) {
        if (fst.companyPinyinInitial < snd.companyPinyinInitial) {
            return -1;
        }
        if (fst.companyPinyinInitial > snd.companyPinyinInitial) {
            return 1;
        }
        // Two contacts without a company go straight to compareContacts. With equal initials, an
        // empty company against "Acme" gives -1 for the empty one.
        if (TextUtils.isEmpty(fst.company) && TextUtils.isEmpty(snd.company)) {
            return owner.compareContacts(fst, snd);
        }
        if (TextUtils.isEmpty(fst.company)) {
            return -1;
        }
        if (TextUtils.isEmpty(snd.company)) {
            return 1;
        }
        int ret = fst.company.compareTo(snd.company);
        if (ret != 0) {
            return ret;
        }

        return owner.compareContacts(fst, snd);
    }

    @Override
    public int compare(Object fst, Object snd) {
        return compareByName((ContactSummary) fst, (ContactSummary) snd);
    }

    final ContactsAdapter owner;
}
