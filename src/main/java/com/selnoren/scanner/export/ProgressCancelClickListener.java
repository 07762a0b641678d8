/*
 * Makes the progress dialog's cancel button cancel the dialog, which fires its cancel listener and
 * so stops the export task.
 */
package com.selnoren.scanner.export;

import android.content.DialogInterface;

class ProgressCancelClickListener implements DialogInterface.OnClickListener {
final AccountExportTask task;

ProgressCancelClickListener(AccountExportTask task) {
    this.task = task;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    task.progressDialog.cancel();
}
}
