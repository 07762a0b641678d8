/*
 * When a delete animation ends, posts a RemoveItemRunnable on the activity's handler after 100 ms,
 * handing over the section and the AuditSection whose itemIndex names the child view to remove.
 */
package com.selnoren.scanner.cardaudit;

import android.view.animation.Animation;

/**
 * Delete item animation listener.
 * 
 */
class RemoveItemAnimationListener implements Animation.AnimationListener {

	final CardAuditActivity activity;

	private final CardAuditUISection section;
	private final AuditSection item;

	RemoveItemAnimationListener(CardAuditActivity activity,
			CardAuditUISection section, AuditSection item) {
		this.activity = activity;

		this.section = section;
		this.item = item;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.handler.postDelayed(new RemoveItemRunnable(this, section, item),
				100L);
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
