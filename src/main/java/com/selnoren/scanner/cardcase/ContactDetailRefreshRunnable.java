/*
 * Runnable that, when run, asks ContactDetailActivity to confirm deleting its contact through
 * confirmDelete.
 */
package com.selnoren.scanner.cardcase;

class ContactDetailRefreshRunnable implements Runnable {

    final ContactDetailActivity activity;

    ContactDetailRefreshRunnable(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.confirmDelete();
    }

}
