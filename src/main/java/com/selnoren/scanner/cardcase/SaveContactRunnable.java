/*
 * Runnable that saves the activity's current contact through ContactDataManager with false as the
 * second argument, shows a saved toast and then closes ContactDetailActivity.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.util.Common;
import com.mpdesigner.android.R;
import com.selnoren.scanner.db.accessor.ContactDataManager;

class SaveContactRunnable implements Runnable {

    final ContactDetailActivity activity;

    SaveContactRunnable(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactDataManager.getInstance().saveContact(
                activity.contact, false);
        Common.shortToast(R.string.save_success);
        activity.finish();
    }

}
