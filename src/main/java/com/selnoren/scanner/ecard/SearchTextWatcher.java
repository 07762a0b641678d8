/*
 * Shows the search bar's clear button only while the bar holds text.
 */
package com.selnoren.scanner.ecard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while the search bar holds text.
 */
class SearchTextWatcher implements TextWatcher {
    /**
     * Gives access to the activity's clearButton field.
     */
    final ECardSearchActivity activity;

    SearchTextWatcher(ECardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty or null text hides the button with GONE, so it takes no space in the layout.
        activity.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
