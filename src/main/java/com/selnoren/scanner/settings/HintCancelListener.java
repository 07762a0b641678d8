/*
 * When the empty-profile hint dialog built by ECardFetchCallback is cancelled rather than
 * answered, the hosting PanelActivity is asked to handle a back request, as the hint's cancel
 * button also does.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

import com.selnoren.scanner.PanelActivity;

class HintCancelListener implements DialogInterface.OnCancelListener {
    final ECardFetchCallback owner;

    HintCancelListener(final ECardFetchCallback ecardFetchCallback) {
        this.owner = ecardFetchCallback;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        PanelActivity activity = (PanelActivity) owner.owner.getSherlockActivity();
        activity.handleBackRequest();
    }
}
