/*
 * Shows the owner activity's delete view while the watched text is non-empty and hides it once the
 * text is cleared.
 */
package com.selnoren.scanner.usc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher
{
	final VoiceDlgActivity owner;

	InputTextWatcher(VoiceDlgActivity owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// INVISIBLE rather than GONE, so the layout keeps the view's space.
		owner.deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
