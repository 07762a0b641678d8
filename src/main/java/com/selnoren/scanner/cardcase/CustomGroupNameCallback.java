/*
 * Handles OK on the dialog where a custom group name is typed. An empty name or one already in the
 * list only shows a toast. Otherwise the name is shown on the label button, inserted into the
 * group list shared with GroupItemClickListener so the picker shows it too, and the list is saved
 * to the settings preferences under prefsName.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.util.Common;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.widget.DialogCallback;

import java.util.ArrayList;

class CustomGroupNameCallback implements DialogCallback {
    CustomGroupNameCallback(GroupItemClickListener parent, EditText input,
            ArrayList<String> groups, String pref) {
        super();
        this.parent = parent;
        this.input = input;
        this.groups = groups;
        this.prefsName = pref;
    }

    @Override
    public void onOk(View view, Dialog dialog) {
        dialog.dismiss();
        String value = input.getText().toString();
        if (TextUtils.isEmpty(value)) {
            Common.shortToast(R.string.cannot_empty);
        } else if (!groups.contains(value)) {
            parent.owner.labelButton.setText(value);
            // The name is inserted two places before the end, which keeps the last two entries at
            // the tail; for example, [A, B, X, Y] becomes [A, B, new, X, Y].
            groups.add(groups.size() - 2, value);

            StringBuilder nameList = new StringBuilder();
            nameList.append(groups.get(0));
            // The loop joins entries from index 0 through size - 2 and leaves out the final entry.
            // For [A, B, C, Z] the stored text is A, B and C joined by prefsName.
            for (int i = 1; i < groups.size() - 1; i++) {
                nameList.append(prefsName).append(groups.get(i));
            }

            // prefsName is the key and the separator in the settings file EditItemActivity reads.
            // commit() writes synchronously on this thread.
            parent.owner.getSharedPreferences(
                    "selnoren_setting", Context.MODE_PRIVATE).edit()
                    .putString(prefsName, nameList.toString())
                    .commit();
        } else {
            Common.shortToast(R.string.custom_name_existed);
        }
    }

    @Override
    public void onCancel(View view, Dialog dialog) {

    }

    private final String prefsName;
    private final ArrayList<String> groups;
    private final EditText input;
    final GroupItemClickListener parent;
}
