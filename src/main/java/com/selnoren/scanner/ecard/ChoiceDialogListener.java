/*
 * Handles taps in a two-item choice dialog: index 0 calls takePhoto and index 1 calls pickPhoto on
 * the edit activity, and any other index does nothing.
 */
package com.selnoren.scanner.ecard;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final ECardEditActivity activity;

    ChoiceDialogListener(ECardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case 0:
                activity.takePhoto();
                break;
            case 1:
                activity.pickPhoto();
                break;
            default:
                break;


        }

        // Runs after every branch, so the dialog closes whichever item was tapped.
        dialog.dismiss();

    }

}
