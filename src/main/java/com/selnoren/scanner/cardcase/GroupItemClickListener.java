/*
 * Handles taps in EditItemActivity's group picker. The last entry opens a text-input dialog for a
 * custom group name; any other entry puts its name on the label button and closes the picker. The
 * group list, the picker dialog and the preference name are passed on to CustomGroupNameCallback,
 * which updates that same list.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;

class GroupItemClickListener implements AdapterView.OnItemClickListener {

    GroupItemClickListener(EditItemActivity parent, ArrayList<String> groups, Dialog dialog,
            String pref) {
        super();
        owner = parent;
        this.groups = groups;
        this.dialog = dialog;
        prefsName = pref;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the custom-name entry; with five groups that is position 4.
        if (position == groups.size() - 1) {
            EditText input = new EditText(owner);
            // getDimension returns pixels, so setTextSize uses COMPLEX_UNIT_PX to keep the size
            // from being scaled a second time.
            int padding = (int) (App.getInstance().getResources()
                    .getDimension(R.dimen.dialog_edit_text_padding));
            input.setPadding((int) App.getInstance().getResources().getDimension(
                    R.dimen.dialog_edit_text_padding_left), padding,
                    padding, padding);
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getInstance().getResources()
                    .getDimension(R.dimen.dialog_edit_text_size));
            DialogHelper.createViewDialog(owner, owner.getString(R.string.input_custom_name),
                    input, new CustomGroupNameCallback(this, input, groups, prefsName)
                    ).show();
        } else {
            // The picker is dismissed only on this branch; while a custom name is being entered it
            // stays open.
            owner.labelButton.setText(groups.get(position));
            dialog.dismiss();
        }
    }

    private final String prefsName;
    private final Dialog dialog;
    private final ArrayList<String> groups;
    final EditItemActivity owner;
}
