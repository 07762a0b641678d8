/*
 * Reacts to a tap in the label picker list for a contact field row. An ordinary label is written
 * onto the row and the picker closes. The last entry opens a text input dialog whose buttons go to
 * CustomLabelDialogListener, which shares this listener's labels list, row and preference key.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.cardcase.CardFieldRow;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;

class CustomLabelPickerListener implements AdapterView.OnItemClickListener {
    private final String prefKey;
    private final CardFieldRow labelRow;
    private final Dialog dialog;
    private final ArrayList labels;
    final ContactEditFragment owner;

    CustomLabelPickerListener(final ContactEditFragment contactEditFragment, final ArrayList labels, final
    CardFieldRow row, final Dialog dialog,
                              final String prefKey) {
        this.owner = contactEditFragment;
        this.labels = labels;
        this.labelRow = row;
        this.dialog = dialog;
        this.prefKey = prefKey;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // the last entry asks for a custom label name
        if (position == labels.size() - 1) {
            EditText input = new EditText(owner.getActivity());
            // Resource dimensions come back in pixels, so the text size below is set with
            // COMPLEX_UNIT_PX to avoid scaling them a second time.
            int padding = (int) App.getInstance().getResources().getDimension(R.dimen.dialog_edit_text_padding);
            input.setPadding((int) App.getInstance().getResources().getDimension(R.dimen
                    .dialog_edit_text_padding_left), padding, padding, padding);
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getInstance().getResources().getDimension(R.dimen.dialog_edit_text_size));
            // The picker dialog stays open in this branch; only the ordinary branch dismisses it.
            DialogHelper.createViewDialog(owner.getActivity(), owner.getString(R.string.input_custom_name), input,
                    new CustomLabelDialogListener(this, input, labels, labelRow, prefKey)).show();
        } else {
            // Labels are held in a raw list, hence the cast to String.
            labelRow.getLabel().setText((String) labels.get(position));
            dialog.dismiss();
        }
    }

}
