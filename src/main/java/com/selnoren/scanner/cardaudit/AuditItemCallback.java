package com.selnoren.scanner.cardaudit;

/**
 * Events from an AuditItemView: row click, key picked from its dialog, and more-button click.
 */
interface AuditItemCallback {

	void onItemClicked(AuditItemView itemView);

	void onKeyChosen(AuditItemView itemView);
	
	void onMoreClicked(AuditItemView itemView);

}
