/*
 * Makes the keyboard's search action act like a tap on the search button, then passes the focused
 * view to Common.hideInputSoftWindow; other actions are ignored.
 */
package com.selnoren.scanner.ecard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selnoren.scanner.util.Common;

class SearchSubmitListener implements TextView.OnEditorActionListener {
    final ECardSearchActivity activity;

    SearchSubmitListener(ECardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            activity.searchButton.performClick();
            Common.hideInputSoftWindow(activity.getCurrentFocus());

        }
        // Returns false so the event is not consumed and the editor still runs its default
        // handling.
        return false;

    }

}
