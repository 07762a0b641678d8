package com.selnoren.scanner.apps;

import android.content.Context;
import android.view.WindowManager;

import com.selnoren.scanner.preview.TimedHintView;

/**
 * The window that shows the promo hint (TimedHintView) over other apps.
 */
public class FloatingWindow {

	private static FloatingWindow instance;

	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;

	public FloatingWindow(Context context) {
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		instance = this;
	}

	public static FloatingWindow getInstance(Context context) {
		if (instance == null)
			instance = new FloatingWindow(context);
		return instance;
	}

	/**
	 * Removes the hint shown for the given position, if it is in the window.
	 */
	public void dismiss(int position) {
		TimedHintView view = TimedHintView.instance;
		if (view != null && view.getParent() != null)
			windowManager.removeView(view);
		layoutParams = null;
	}

	/** The layout of the shown hint, or null when none is shown. */
	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}
}
