/*
 * Shows a full-window hint image at most once per preference key. The flag under that key in the
 * private "selnoren_setting" preferences defaults to true and is written false as soon as the
 * dialog is shown, so later calls with that key do nothing. The image fills an ImageView, and
 * tapping it dismisses the dialog.
 */
package com.selnoren.scanner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mpdesigner.android.R;

public class DisplayHelp {
	
	private static DisplayHelp thiz = null;

	/**
	 * Lazily creates the single shared instance; synchronized so that concurrent first calls
	 * create only one.
	 */
	public static synchronized DisplayHelp get() {
		if (null == thiz) {
			thiz = new DisplayHelp();
		}
		return thiz;
	}
	
	public void displayHelp(Context context, final String key, boolean allowFullScreen, int res) {
		displayHelp(context, key, allowFullScreen, res, null);
	}
	
	public void displayHelp(Context context, final String key, boolean allowFullScreen, int res, 
			DialogInterface.OnDismissListener listener) {
		SharedPreferences preferences = context.getSharedPreferences("selnoren_setting", 
				Context.MODE_PRIVATE);
		if (preferences.getBoolean(key, true)) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			Window window =  dialog.getWindow();
			// requestFeature has to run before the dialog's content is set, which is why it comes
			// before show().
			if (allowFullScreen) {
				window.requestFeature(Window.FEATURE_NO_TITLE);
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			if (null != listener) {
				dialog.setOnDismissListener(listener);
			}
			
			dialog.show();
			// Size and content are set after show(), so this layout replaces the AlertDialog's
			// default content.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setContentView(R.layout.preview_activity_hint_dialog);
			ImageView about = (ImageView) window.findViewById(R.id.preview_activity_hint);
			about.setBackgroundResource(res);
			about.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// The flag is cleared when the dialog is shown, not when it is dismissed, so closing
			// the app mid-hint still counts as seen.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
	}
}
