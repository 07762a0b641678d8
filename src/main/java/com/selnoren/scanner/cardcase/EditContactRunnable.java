/*
 * Runnable that opens ContactEditActivity for the current contact, passing its id and action flag
 * 3, and waits for a result under request code 2002.
 */
package com.selnoren.scanner.cardcase;

import android.content.Intent;

class EditContactRunnable implements Runnable {

    final ContactDetailActivity activity;

    EditContactRunnable(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, ContactEditActivity.class);
        intent.putExtra("intent_flag_action", 3);
        intent.putExtra("contact_id", activity.contact.getId());
        activity.startActivityForResult(intent, 2002);
    }

}
