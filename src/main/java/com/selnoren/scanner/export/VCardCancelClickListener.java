/*
 * Turns a press on the vCard progress dialog's cancel button into a dialog cancel, which reaches
 * the task's cancel listener.
 */
package com.selnoren.scanner.export;

import android.content.DialogInterface;

class VCardCancelClickListener implements DialogInterface.OnClickListener {
final VCardExportTask task;

VCardCancelClickListener(VCardExportTask task) {
    this.task = task;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    task.progressDialog.cancel();
}
}
