package com.selnoren.scanner.cardcase;

/**
 * Receives the row whose label was tapped.
 */
public interface OnLabelClickListener {

	public void onLabelClick(CardFieldRow which);
}
