/*
 * Walks a CardAuditUISection's item views by child index from zero; hasNext compares against the
 * live child count, so removing views mid-walk shifts what comes next.
 */
package com.selnoren.scanner.cardaudit;

import java.util.Iterator;

class AuditItemIterator implements Iterator {
	final CardAuditUISection section;
	private int index;

	AuditItemIterator(CardAuditUISection section) {
		this.section = section;
		this.index = 0;
	}

	public AuditItemView nextItem() {
		return section.getButtonAt(index++);
	}
	
	@Override
	public boolean hasNext() {
		return index < section.getChildCount();
	}

	@Override
	public Object next() {
		return nextItem();
	}

	@Override
	public void remove() {
		// Not implemented
	}
}
