/*
 * Callback for a CardFieldRow's edit button, receiving the clicked row.
 */
package com.selnoren.scanner.cardcase;

public interface ContactItemListener {

	public void onImageButtonClick(CardFieldRow which);
}
