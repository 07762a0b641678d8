/*
 * Animation listener that, when an add-item animation ends, posts an AddItemRunnable on the
 * activity's handler 200 ms later, passing along the section, item view and index it was built
 * with; that runnable does the actual swap of the view.
 */
package com.selnoren.scanner.cardaudit;

import android.view.animation.Animation;

/**
 * Animation listener when adding new item.
 * 
 */
class AddItemAnimationListener implements Animation.AnimationListener {

	final CardAuditActivity activity;

	private final CardAuditUISection section;
	private final AuditItemView itemView;
	private final int index;

	AddItemAnimationListener(CardAuditActivity activity,
			CardAuditUISection section, AuditItemView itemView, int index) {
		this.activity = activity;

		this.section = section;
		this.itemView = itemView;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.handler.postDelayed(new AddItemRunnable(this, section, itemView, index),
				200L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Ignore
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Intentionally do nothing
	}

}
