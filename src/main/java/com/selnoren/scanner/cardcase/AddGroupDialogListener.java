/*
 * Handles the OK and Cancel buttons of the dialog that names a new contact group for a
 * ClassifyGroupLinearLayout. On OK a non-empty name is stored through ContactDataManager. On
 * success a button for the new group is appended to the layout's group container, the layout's
 * cached group list is reloaded and a selection refresh is scheduled. Both buttons hide the soft
 * keyboard and dismiss the dialog.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.DisplayHelp;
import com.selnoren.scanner.widget.DialogCallback;

class AddGroupDialogListener implements DialogCallback {

    final ClassifyGroupLinearLayout layout;
    private final EditText editText;

    AddGroupDialogListener(ClassifyGroupLinearLayout layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
    }

    @Override
    public void onOk(View view, Dialog dialog) {
        // The focused view is read from the dialog and the keyboard hidden before the dialog is
        // dismissed.
        Common.hideInputSoftWindow(dialog.getCurrentFocus());
        dialog.dismiss();
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            String newName = editText.getText().toString();
            long groupId = ContactDataManager.getInstance().addGroupByName(newName);
            // A group id of -1 or less counts as failure and only shows a toast, but the sync
            // service below is started in both cases.
            if (groupId > -1) {
                layout.groupContainer.addView(layout.createGroupButton(groupId, newName),
                        layout.buttonParams);
                // The cached group list is reloaded after the button is added, so layout.groups
                // includes the new group.
                layout.groups = ContactDataManager.getInstance().getAllGroups();
                layout.refreshSelectionLater();
            } else {
                Common.shortToast(R.string.add_group_fail);
            }
            App.getInstance().startService(SyncService.getStartIntent(App.getInstance()));
            DisplayHelp.get().displayHelp(layout.context,
                    "contact_person_drag_firsttime", false,
                    R.drawable.contact_person_help_drag);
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
