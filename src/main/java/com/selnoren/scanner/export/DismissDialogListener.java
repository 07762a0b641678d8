/*
 * Both the OK and cancel callbacks only dismiss the dialog they receive, so neither choice changes
 * the export task.
 */
package com.selnoren.scanner.export;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

class DismissDialogListener implements DialogCallback {
	final CsvExportTask task;

	DismissDialogListener(CsvExportTask task) {
		this.task = task;
	}

	@Override
    public void onOk(View view, Dialog dialog) {
		dialog.dismiss();
	}

	@Override
    public void onCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
