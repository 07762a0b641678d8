/*
 * Deferred step posted by AddItemAnimationListener that swaps an animated item view for a freshly
 * added one, then reselects the first view.
 */
package com.selnoren.scanner.cardaudit;

import com.selnoren.scanner.util.Item;

class AddItemRunnable implements Runnable {

	final AddItemAnimationListener listener;

	private final CardAuditUISection section;
	private final AuditItemView itemView;
	private final int index;

	AddItemRunnable(AddItemAnimationListener listener, CardAuditUISection section,
			AuditItemView itemView, int index) {
		this.listener = listener;
		this.section = section;
		this.itemView = itemView;
		this.index = index;
	}

	@Override
	public void run() {
		// Remove the view from its section.
		section.removeViewAt(section.indexOfChild(itemView));
			
		// Key and value come from the view's current text, so on-screen changes carry over; only
		// the reference image comes from its stored Item.
		listener.activity.addItemView(false, index, new Item(itemView.getKey(), itemView.getValue(), itemView.getItem().getRefImgData()));
		listener.activity.selectFirstView();
	}

}
