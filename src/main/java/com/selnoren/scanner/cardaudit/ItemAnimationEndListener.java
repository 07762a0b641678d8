package com.selnoren.scanner.cardaudit;

import android.view.animation.Animation;

/**
 * Animation listener that hands the item view back to the activity when the
 * animation ends.
 * 
 */
class ItemAnimationEndListener implements Animation.AnimationListener {

	final CardAuditActivity activity;

	private final AuditItemView itemView;

	ItemAnimationEndListener(CardAuditActivity activity, AuditItemView itemView) {
		this.activity = activity;
		this.itemView = itemView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hands the view back to the activity on every animation end; start and repeat do nothing.
		activity.selectView(itemView);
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
