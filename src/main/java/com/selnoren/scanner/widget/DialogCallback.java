/*
 * Pair of callbacks that the dialog buttons built by DialogHelper invoke.
 */
package com.selnoren.scanner.widget;

import android.app.Dialog;
import android.view.View;

public interface DialogCallback {
	public void onOk(View view, Dialog dialog);
	public void onCancel(View view, Dialog dialog);
}
