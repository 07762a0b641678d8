/*
 * Builds three kinds of dialog: a window-filling AlertDialog around an inflated layout or a given
 * view, and two styled dialogs built from inflated layouts with an optional title, content and OK
 * and cancel buttons. Button clicks go through small listener objects that pass the inflated
 * dialog view and the Dialog to a DialogCallback. Those listeners never dismiss the dialog, so any
 * closing has to happen in the callback. The full-screen builder shows the dialog before returning
 * it, while the styled builders return theirs unshown.
 */
package com.selnoren.scanner.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mpdesigner.android.R;

public class DialogHelper {
	public static final AlertDialog createFullScreenDialogFromLayout(Context context, int layoutId) {
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(layoutId, null);

		return createFullScreenDialog(context, view);
	}

	public static final AlertDialog createFullScreenDialog(Context context, View view) {
		AlertDialog alert = new AlertDialog.Builder(context).create();

		// Shown before the content is set because an AlertDialog builds its own layout when it is
		// first shown, which would replace a view set on the window earlier.
		alert.show();

		final Window window = alert.getWindow();
		window.setContentView(view);
		// Stretches the window to fill the screen in both directions instead of using the alert's
		// default size.
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		return alert;
	}

	public static final Dialog createViewDialog(Context context, String title, View view, DialogCallback callback) {
		// Same as createViewDialogWithCancel with the cancel button visible.
		return createViewDialogWithCancel(context, title, view, callback, true);
	}

	public static final Dialog createViewDialogWithCancel(Context context, String title, View view, DialogCallback callback, boolean showCancel) {
		Dialog dialog = new Dialog(context, R.style.dialog_simple);
		LayoutInflater li = LayoutInflater.from(context);
		View dialogView = li.inflate(R.layout.ry_dialog_view, null);

		// A null or empty title hides both the title container and its divider line.
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
			titleView.setText(title);
		} else {
			dialogView.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
			dialogView.findViewById(R.id.dialog_title_line).setVisibility(View.GONE);
		}

		if (view != null) {
			// TextView content is forced to 20 units of text size, which is sp for this overload,
			// whatever size the caller set.
			if (view instanceof TextView) {
				((TextView) view).setTextSize(20);
			}
			ViewGroup parent = (ViewGroup) dialogView.findViewById(R.id.dialog_content_view);

			// The content view must not already have a parent, or addView throws an
			// IllegalStateException.
			parent.addView(view);
		}

		// The callback gets the inflated frame dialogView, not the content view passed in, so it
		// must use findViewById on it to reach the content; with a null callback the clicks do
		// nothing.
		dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new ViewDialogOkListener(callback, dialogView, dialog));
		View cancelView = dialogView.findViewById(R.id.dialog_cancel);
		cancelView.setOnClickListener(new ViewDialogCancelListener(callback, dialogView, dialog));

		// The cancel listener is still attached; hiding the button only makes it impossible to
		// tap.
		if (!showCancel) {
			cancelView.setVisibility(View.GONE);
		}

		dialog.setContentView(dialogView);

		return dialog;
	}

	public static final Dialog createMessageDialog(
			Context context,
			String title,
			String msg,
			DialogCallback callback) {
		Dialog dialog = new Dialog(context, R.style.dialog_simple);
		LayoutInflater li = LayoutInflater.from(context);
		View dialogView = li.inflate(R.layout.ry_dialog_msg, null);

		if (TextUtils.isEmpty(title)) {
			dialogView.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
			dialogView.findViewById(R.id.dialog_title_line).setVisibility(View.GONE);
		} else {
			TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
			titleView.setText(title);
		}

		// A non-empty message scrolls inside its own TextView; a null or empty one hides the
		// message area.
		if (msg != null && msg.length() > 0) {
			TextView msgView = (TextView) dialogView.findViewById(R.id.dialog_message);

			msgView.setText(msg);
			msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			dialogView.findViewById(R.id.dialog_message).setVisibility(View.GONE);
		}

		// Both buttons always stay visible in this layout, unlike the view dialog, which can hide
		// cancel.
		View okeView = dialogView.findViewById(R.id.dialog_ok);
		View cView = dialogView.findViewById(R.id.dialog_cancel);
		okeView.setOnClickListener(new MessageDialogOkListener(callback, dialogView, dialog));
		cView.setOnClickListener(new MessageDialogCancelListener(callback, dialogView, dialog));

		dialog.setContentView(dialogView);

		return dialog;
	}

	public static final Dialog createMessageDialogWithCancel(
			Context context,
			String title,
			String msg,
			DialogCallback callback,
			boolean showCancel) {
		// Goes through the view dialog instead of the message layout, so the text gets size 20 and
		// does not scroll.
		TextView tv = new TextView(context);
		tv.setText(msg);
		return createViewDialogWithCancel(context, title, tv, callback, showCancel);
	}
}
