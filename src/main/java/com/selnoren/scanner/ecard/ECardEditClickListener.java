package com.selnoren.scanner.ecard;

import android.view.View;

/**
 * Any click on the attached view opens the portrait dialog; the clicked view is ignored.
 */
class ECardEditClickListener implements View.OnClickListener {
    final ECardEditActivity activity;

    ECardEditClickListener(ECardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPortraitDialog();
    }

}
