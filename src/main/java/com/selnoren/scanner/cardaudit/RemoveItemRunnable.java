package com.selnoren.scanner.cardaudit;

import com.mpdesigner.android.R;

class RemoveItemRunnable implements Runnable {
	
	final RemoveItemAnimationListener listener;
	
	private final CardAuditUISection section;
	/**
	 * item.itemIndex must still match the view's position in the section when this runs.
	 */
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
		// Refresh after the view is gone, then restore the highlight and reference image of the
		// current item if one is set.
		this.listener.activity.refreshItems();
		
		if (this.listener.activity.currentItemView != null) {
			this.listener.activity.currentItemView.setBackgroundResource(R.drawable.card_audit_item_pressed);
			
			this.listener.activity.showRefImage(listener.activity.currentItemView.getItem().getRefImgData());
			this.listener.activity.selectedItemView = this.listener.activity.currentItemView;
		}
	}

}
