/*
 * A button click cancels the task's progress dialog rather than the task itself, so any cancel
 * listener registered on that dialog does the stopping.
 */
package com.selnoren.scanner.export;

import android.content.DialogInterface;

class CancelExportClickListener implements DialogInterface.OnClickListener {
	final CsvExportTask task;

	CancelExportClickListener(CsvExportTask task) {
		this.task = task;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		task.progressDialog.cancel();
	}
}
