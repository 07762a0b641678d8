/*
 * Handles the OK and cancel buttons of the custom label input dialog that
 * CustomLabelPickerListener opens. On OK, a label that is neither empty nor already present is
 * shown on the row, inserted into the shared labels list and saved to the "selnoren_setting"
 * preferences under prefKey. Empty input or a duplicate label only shows a toast. Both buttons end
 * by hiding the soft keyboard.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.CardFieldRow;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogCallback;

import java.util.ArrayList;

class CustomLabelDialogListener implements DialogCallback {
    private final CardFieldRow labelRow;
    private final String prefKey;
    private final EditText input;
    final CustomLabelPickerListener owner;
    private final ArrayList labels;

    CustomLabelDialogListener(final CustomLabelPickerListener contactEditFragment, final EditText input, final
    ArrayList labels, final CardFieldRow labelRow,
                              final String prefKey) {
        this.owner = contactEditFragment;
        this.input = input;
        this.labels = labels;
        this.labelRow = labelRow;
        this.prefKey = prefKey;
    }

    @Override
    public void onOk(final View v, final Dialog dialog) {
        dialog.dismiss();
        String value = input.getText().toString();
        if (TextUtils.isEmpty(value)) {
            Common.shortToast(R.string.cannot_empty);
        } else if (!labels.contains(value)) {
            labelRow.getLabel().setText(value);
            // Inserts two places from the end, so [A, B, C, Custom] becomes [A, B, value, C,
            // Custom].
            labels.add(labels.size() - 2, value);
            // labels are stored joined by the preference key itself, in the file loadTypeLists reads
            StringBuilder builder = new StringBuilder();
            builder.append(labels.get(0));
            // Joins every entry except the last; for the list above the saved string is A, B,
            // value and C, separated by prefKey.
            for (int i = 1; i < labels.size() - 1; i++) {
                builder.append(prefKey).append(labels.get(i));
            }
            owner.owner.getActivity()
                    .getSharedPreferences("selnoren_setting", Context.MODE_PRIVATE)
                    .edit()
                    .putString(prefKey, builder.toString())
                    .commit();
        } else {
            Common.shortToast(R.string.custom_name_existed);
        }
        // Runs whatever the outcome, including after the error toasts.
        Common.hideInputSoftWindow(owner.owner.nameLayout);
    }

    @Override
    public void onCancel(final View v, final Dialog dialog) {
        Common.hideInputSoftWindow(owner.owner.nameLayout);
    }
}
