package com.selnoren.scanner.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnoren.scanner.model.ScanResult;

/**
 * Dialog that ignores Back until config.limit seconds have passed.
 */
public class TimedDialog extends Dialog {

	boolean canDismiss=false;
	private DialogDismissListener dismissListener;
	private ScanResult config;
	public TimedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,ScanResult config) {
		super(context, cancelable, cancelListener);
		this.config=config;
		// The countdown starts at construction, not when the dialog is shown.
		new DialogCountdownTimer(this, this.config.limit * 1000, 1000L).start();
	}
	public void setDismissListener(DialogDismissListener listener){
		dismissListener = listener;
	}

	@Override
	public void onBackPressed() {
		// A dismiss listener must be set before Back is pressed after the countdown. Only this
		// path notifies it.
		if(canDismiss){
			super.onBackPressed();
			dismissListener.onDismissed();
		}

	}
	 @Override
	 public void onWindowFocusChanged (boolean hasFocus){
		 super.onWindowFocusChanged(hasFocus);
	 }


}
