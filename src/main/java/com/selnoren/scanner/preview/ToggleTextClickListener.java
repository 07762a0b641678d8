/*
 * Switches the description of a PreviewLayout between two states on each click. It uses the
 * layout's shared expanded flag to choose the state, sets a new line limit and toggle icon, and
 * then flips the flag.
 */
package com.selnoren.scanner.preview;

import android.view.View;

import com.selnoren.scanner.apps.util.BitmapDrawables;

class ToggleTextClickListener implements View.OnClickListener {
	private final PreviewLayout owner;
	
	ToggleTextClickListener(PreviewLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Any exception while toggling is caught and ignored, so a failed drawable load or resize
		// never reaches the click dispatcher.
		try {
			if (owner.expanded) {
				owner.descriptionView.setMaxLines(owner.context.getWallpaperDesiredMinimumHeight());
				owner.toggleButton.setImageDrawable(BitmapDrawables.getDrawable(owner.context, 13));
				owner.expanded = false;
			}  else {
				owner.descriptionView.setMaxLines(5);
				owner.toggleButton.setImageDrawable(BitmapDrawables.getDrawable(owner.context, 1));
				owner.expanded = true;
			}
		} catch (Exception exc) {
		}
	}

}
