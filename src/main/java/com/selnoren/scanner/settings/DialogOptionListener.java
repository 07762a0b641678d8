/*
 * Routes the choice made in the photo source dialog: item 0 takes a photo, item 1 picks an
 * existing one, and any other index does nothing before the dialog closes.
 */
package com.selnoren.scanner.settings;

import android.content.DialogInterface;

/**
 * 自定义头像的choice dialog监听
 */
class DialogOptionListener implements DialogInterface.OnClickListener {
    final ContactEditFragment owner;

    DialogOptionListener(final ContactEditFragment contactEditFragment) {
        this.owner = contactEditFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                owner.takePhoto();
                break;
            case 1:
                owner.pickPhoto();
                break;
        }
        dialog.dismiss();
    }
}
