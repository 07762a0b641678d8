/*
 * Deferred removal step: deletes the child at the AuditSection's itemIndex, reselects the first
 * view, and if a focused view then exists, highlights it and makes it the selected one.
 */
package com.selnoren.scanner.cardaudit;

import com.mpdesigner.android.R;

class RemoveItemRunnable implements Runnable {
	
	final RemoveItemAnimationListener listener;
	
	private final CardAuditUISection section;
	private final AuditSection item;

	RemoveItemRunnable(RemoveItemAnimationListener listener, CardAuditUISection section, AuditSection item) {
		this.listener = listener;
		
		this.section = section;
		this.item = item;
	}

	@Override
	public void run() {
		
		// Remove the item view from its section.
		this.section.removeViewAt(item.itemIndex);
		this.listener.activity.selectFirstView();
		
		if (this.listener.activity.focusedView != null) {
			this.listener.activity.focusedView.setBackgroundResource(R.drawable.card_audit_item_pressed);
			
			// Reads the focused view's Item, so that view must have been given a non-null Item via
			// setItem.
			this.listener.activity.showReferenceImage(listener.activity.focusedView.getItem().getRefImgData());
			this.listener.activity.selectedView = this.listener.activity.focusedView;
		}
	}

}
