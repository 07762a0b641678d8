/*
 * Runnable that fires a click on the fragment's hide-group button, running that button's click
 * listener.
 */
package com.selnoren.scanner.cards;

class PerformClickTask implements Runnable {
    final ContactsFragment fragment;

    PerformClickTask(ContactsFragment cardsFragment) {
        fragment = cardsFragment;
    }

    public void run() {
        fragment.hideGroupButton.performClick();
    }
}
