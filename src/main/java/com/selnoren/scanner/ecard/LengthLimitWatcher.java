/*
 * Caps an EditText at maxLength characters. beforeTextChanged stores the sequence it is given, and
 * afterTextChanged checks that stored sequence's length. When it is too long, the text is cut to
 * maxLength, the cursor moves to the end, and the formatted limit message is shown.
 */
package com.selnoren.scanner.ecard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.Common;

class LengthLimitWatcher implements TextWatcher {
    final ECardEditActivity activity;
    private final EditText editText;
    private final int maxLength;
    CharSequence previousText;

    LengthLimitWatcher(ECardEditActivity activity, int maxLength,
                       EditText editText) {
        this.activity = activity;
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = previousText.length();
        if (len > maxLength) {
            // setText runs this watcher again, but the new length equals maxLength, so the check
            // fails and the cycle stops; with maxLength 10, a 12-character text keeps its first
            // 10.
            editText.setText(previousText.subSequence(0, maxLength));
            editText.setSelection(maxLength);
            Common.shortToast(String.format(
                    activity.getString(R.string.string_length_limit),
                    maxLength));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
