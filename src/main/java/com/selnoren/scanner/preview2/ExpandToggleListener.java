/*
 * Toggles the panel's description between the collapsed five-line limit and an expanded limit on
 * each click, and swaps the expand icon to match; the panel's collapsed field records which state
 * is showing.
 */
package com.selnoren.scanner.preview2;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.selnoren.scanner.apps.util.BitmapDrawables;

class ExpandToggleListener implements View.OnClickListener {

	final PreviewPanel panel;

	ExpandToggleListener(PreviewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		try {
			if (panel.collapsed) {
				panel.descriptionView.setMaxLines(panel.context
						.getWallpaperDesiredMinimumHeight());
				Drawable buttonDrawable1 = BitmapDrawables.getDrawable(
						panel.context, 13);
				if (buttonDrawable1 != null) {
					panel.expandIcon.setImageDrawable(buttonDrawable1);
				}
				// The flag is written only after the view updates, so an exception thrown before
				// this line leaves it unchanged.
				panel.collapsed = false;
			} else {
				panel.descriptionView.setMaxLines(5);
				Drawable buttonDrawable1 = BitmapDrawables.getDrawable(
						panel.context, 1);
				if (buttonDrawable1 != null) {
					panel.expandIcon.setImageDrawable(buttonDrawable1);
				}
				panel.collapsed = true;
			}
		} catch (Exception e) {
		}
	}
}
