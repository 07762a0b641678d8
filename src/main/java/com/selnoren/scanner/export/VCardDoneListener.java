/*
 * Closes the vCard export finished dialog whichever of its two buttons is pressed, and does
 * nothing else.
 */
package com.selnoren.scanner.export;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class VCardDoneListener implements DialogCallback {
final VCardExportTask task;

VCardDoneListener(VCardExportTask task) {
    this.task = task;
}

@Override
public void onOk(View dv, Dialog dialog) {
    dialog.dismiss();
}

@Override
public void onCancel(View dv, Dialog dialog) {
    dialog.dismiss();
}
}
