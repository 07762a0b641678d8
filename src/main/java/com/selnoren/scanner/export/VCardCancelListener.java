/*
 * Cancels the vCard export task with interruption when its progress dialog is cancelled.
 */
package com.selnoren.scanner.export;

import android.content.DialogInterface;

class VCardCancelListener implements DialogInterface.OnCancelListener {
final VCardExportTask task;

VCardCancelListener(VCardExportTask task) {
    this.task = task;
}

@Override
public void onCancel(DialogInterface dialog) {
    task.cancel(true);
}
}
