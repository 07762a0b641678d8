/*
 * Maps a vertical touch on the side index to a section and scrolls the list to that section's
 * first row. Touches above scrollLayout's top, or with no index children, are ignored.
 */
package com.selnoren.scanner.export;

import android.view.MotionEvent;
import android.view.View;

class SideIndexTouchListener implements View.OnTouchListener {
	final ExportContactActivity activity;

	SideIndexTouchListener(ExportContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getY() <= activity.scrollLayout.getTop()
				|| activity.scrollLayout.getChildCount() == 0)
			return false;

		for (int i = 0; i < activity.scrollLayout.getChildCount(); i++) {
			// The first child that touchesSection reports as hit wins; returning false leaves the
			// event to other handlers.
			if (ExportContactActivity.touchesSection(activity, i, event.getY())) {
				activity.listView.setSelection(activity.adapter.getPositionForSection(i));
				break;
			}
		}

		return false;
	}
}
