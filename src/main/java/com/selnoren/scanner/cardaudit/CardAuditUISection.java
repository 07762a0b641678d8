/*
 * Row container that accepts only AuditItemView children through addView(View). After that call or
 * removeViewAt, it sets each child's tag to its current index, so tags run from 0 to n-1. Removing
 * the last child hides the section.
 */
package com.selnoren.scanner.cardaudit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Iterator;

public class CardAuditUISection extends LinearLayout implements
		Iterable<AuditItemView> {

	public CardAuditUISection(Context context) {
		super(context);
	}

	public CardAuditUISection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void retagChildren() {
		int index = 0;
		for (AuditItemView child : this) {
			child.setTag(index);
			index++;
		}
	}

	public AuditItemView getButtonAt(int index) {
		return (AuditItemView) super.getChildAt(index);
	}

	@Override
	public void addView(View child) {
		if (child instanceof AuditItemView) {
			super.addView(child);
			retagChildren();
		} else
			throw new IllegalArgumentException("only CardAuditButton can be added!");
	}

	@Override
	public View getChildAt(int index) {
		return getButtonAt(index);
	}

	public AuditItemView getLastView() {
		return getChildCount() > 0 ? getButtonAt(getChildCount() - 1) : null;
	}

	@Override
	public Iterator<AuditItemView> iterator() {
		return new AuditItemIterator(this);
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		if (getChildCount() == 0) setVisibility(GONE);
		// Retagging after a removal shifts later children down: removing index 1 of three gives
		// the former index 2 the tag 1.
		retagChildren();
	}

}
