/*
 * Cancels the CSV export task, passing true, whenever the dialog this listener is registered on is
 * cancelled.
 */
package com.selnoren.scanner.export;

import android.content.DialogInterface;

class CancelExportCancelListener implements DialogInterface.OnCancelListener {
	final CsvExportTask task;

	CancelExportCancelListener(CsvExportTask task) {
		this.task = task;
	}

	@Override
    public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
