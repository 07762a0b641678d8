package com.selnoren.scanner.settings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mpdesigner.android.R;

/**
 * Mirrors the name row into the display name above the form; an empty name shows the label.
 */
class NameTextWatcher implements TextWatcher {
    final ContactEditFragment owner;

    NameTextWatcher(final ContactEditFragment contactEditFragment) {
        this.owner = contactEditFragment;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            owner.displayNameView.setText(R.string.name);
        } else {
            owner.displayNameView.setText(s.toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
