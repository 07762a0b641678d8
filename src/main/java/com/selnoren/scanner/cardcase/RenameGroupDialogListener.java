/*
 * Handles the OK and Cancel buttons of the dialog that renames the group selected in
 * ClassifyGroupLinearLayout. On OK a non-empty name is written through
 * ContactDataManager.renameGroup. When the result is above zero, the matching group button's label
 * is updated, the contacts fragment is notified and a selection refresh is scheduled.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogCallback;

class RenameGroupDialogListener implements DialogCallback {

    final ClassifyGroupLinearLayout layout;
    private final EditText editText;

    RenameGroupDialogListener(ClassifyGroupLinearLayout layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
    }

    @Override
    public void onOk(View view, Dialog dialog) {
        Common.hideInputSoftWindow(dialog.getCurrentFocus());
        dialog.dismiss();
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            // A result of zero or less shows a failure toast, but the sync service is started in
            // both cases.
            if (ContactDataManager.getInstance().renameGroup(layout.selectedGroupId,
                    editText.getText().toString()) > 0) {
                Button button = (Button) layout.groupContainer.findViewWithTag(layout.selectedGroupId);
                if (button != null) {
                    button.setText(editText.getText());
                    if (layout.contactsFragment != null) {
                        // selectedGroupName still holds the name captured when the group button
                        // was tapped, so the fragment receives that value rather than the newly
                        // typed one.
                        layout.contactsFragment.onGroupChanged(layout.selectedGroupName, layout.selectedGroupId);
                    }
                    layout.refreshSelectionLater();
                }
            } else {
                Common.shortToast(R.string.change_group_n);
            }
            App.getInstance().startService(SyncService.getStartIntent(App.getInstance()));

        } else {
            Common.shortToast(R.string.cannot_empty);
        }
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        Common.hideInputSoftWindow(dialog.getCurrentFocus());
        dialog.dismiss();
    }
}
