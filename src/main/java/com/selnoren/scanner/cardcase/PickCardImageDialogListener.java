/*
 * Handles the choice made in the card image picker dialog: item 0 opens the camera preview and
 * item 1 the picture selector. Each is started with a copy of the activity's intent that carries
 * the current contact's ids and action flag 8, and ContactDetailActivity then finishes.
 */
package com.selnoren.scanner.cardcase;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnoren.scanner.SelectPictureActivity;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.cardcapture.PreviewActivity;

class PickCardImageDialogListener implements DialogInterface.OnClickListener {

    final ContactDetailActivity activity;

    PickCardImageDialogListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity.getIntent());
        intent.putExtra("contact_id", activity.contact.getId());
        intent.putExtra("contact_scid", activity.contact.getSyncId());
        intent.putExtra("intent_flag_action", 8);
        // The copy drops the select_from_preview and card_path extras, so those values from the
        // detail screen are not passed on.
        intent.removeExtra("select_from_preview");
        intent.removeExtra("card_path");
        switch (which) {
            case 0: // Camera
                intent.setClass(activity, PreviewActivity.class);
                break;
            case 1: // Gallery
                intent.setClass(activity, SelectPictureActivity.class);
                break;
            // Any other choice returns after the dialog is dismissed and leaves the activity open.
            default:
                return;
        }
        String currentFilePath;
        if (activity.cardSide == 0) {
            currentFilePath = activity.contact.getDefaultFrontPicPath();
        } else {
            currentFilePath = activity.contact.getDefaultBackPicPath();
        }
        // For a file under StoragePaths.picDir, the part of the path after picDir's length is
        // passed as card_name_current. For example, picDir followed by a file name yields just
        // that file name. Paths elsewhere pass no name.
        if (currentFilePath.contains(StoragePaths.picDir)) {
            intent.putExtra("card_name_current", currentFilePath.substring(StoragePaths.picDir.length()));
        }
        activity.startActivity(intent);
        activity.finish();
    }

}
