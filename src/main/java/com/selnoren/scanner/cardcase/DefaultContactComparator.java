/*
 * A raw Comparator that casts both arguments to ContactSummary and defers to the adapter's
 * compareContacts, giving the adapter's default contact order. Elements of any other type fail
 * with ClassCastException.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.contact.ContactSummary;

import java.util.Comparator;

class DefaultContactComparator implements Comparator {

    DefaultContactComparator(ContactsAdapter parent) {
        this.owner = parent;
    }

    public int compareDefault(ContactSummary fst, ContactSummary snd) {
        return owner.compareContacts(fst, snd);
    }

    @Override
    public int compare(Object fst, Object snd) {
        return compareDefault((ContactSummary) fst, (ContactSummary) snd);
    }

    final ContactsAdapter owner;
}
