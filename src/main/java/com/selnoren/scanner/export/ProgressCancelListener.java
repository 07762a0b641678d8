/*
 * Cancels the export task with interruption when its progress dialog is cancelled, so
 * onPostExecute never runs.
 */
package com.selnoren.scanner.export;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
final AccountExportTask task;

ProgressCancelListener(AccountExportTask task) {
    this.task = task;
}

@Override
public void onCancel(DialogInterface dialog) {
    task.cancel(true);
}
}
