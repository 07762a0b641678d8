/*
 * Handles the buttons of the hint shown when the fetched e-card profile is empty. OK opens
 * ECardEditActivity for a result with request code 100, and the result goes back to the e-card
 * fragment. Cancel asks the PanelActivity to handle a back request, as HintCancelListener does.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.ecard.ECardEditActivity;
import com.selnoren.scanner.widget.DialogCallback;

class UserHintDialogListener implements DialogCallback {
    final ECardFetchCallback owner;

    UserHintDialogListener(final ECardFetchCallback ecardFetchCallback) {
        this.owner = ecardFetchCallback;
    }

    @Override
    public void onOk(final View v, final Dialog dialog) {
        Intent intent = new Intent(owner.owner.getActivity(), ECardEditActivity.class);
        owner.owner.startActivityForResult(intent, 100);
        dialog.dismiss();
    }

    @Override
    public void onCancel(final View v, final Dialog dialog) {
        PanelActivity activity = (PanelActivity) owner.owner.getSherlockActivity();
        activity.handleBackRequest();
        dialog.dismiss();
    }
}
