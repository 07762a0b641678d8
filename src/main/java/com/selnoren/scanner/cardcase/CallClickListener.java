/*
 * Dials the phone number for ContactDetailActivity by starting an ACTION_CALL intent with a tel:
 * URI. It first checks the CALL_PHONE permission and that some activity can handle the intent, and
 * each failure shows a short toast instead of dialing.
 */
package com.selnoren.scanner.cardcase;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.Common;

class CallClickListener implements View.OnClickListener {

    final ContactDetailActivity activity;
    private final String phoneNumber;

    CallClickListener(ContactDetailActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_CALL);
        it.setData(uri);
        // Without the permission it returns before any attempt to start the call.
        if (!Common.isPermissionGranted(Manifest.permission.CALL_PHONE)) {
            Common.shortToast(R.string.detail_msg_no_dial_permission);
            return;
        }
        if (Common.isIntentSafe(it)) {
            // The try covers a start that fails even after the handler check passed, and it shows
            // the same toast as the branch with no handler.
            try {
                activity.startActivity(it);
            } catch (ActivityNotFoundException e) {
                Common.shortToast(R.string.detail_msg_no_phone_software);
            }
        } else {
            Common.shortToast(R.string.detail_msg_no_phone_software);
        }
    }
}
