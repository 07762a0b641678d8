/*
 * Confirmation callback for deleting the layout's selected group. On OK it deletes the group
 * through ContactDataManager, removes that group's button, switches the fragment back to the all
 * group and starts a sync.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogCallback;

class DeleteGroupCallback implements DialogCallback {
    DeleteGroupCallback(ClassifyGroupLinearLayout parent) {
        this.layout = parent;
    }

    @Override
    public void onOk(View view, Dialog dialog) {
        dialog.dismiss();
        // A positive return counts as success; zero or less shows a failure toast and leaves the
        // layout untouched.
        int ret = ContactDataManager.getInstance().deleteGroup(layout.selectedGroupId);
        if (ret > 0) {
            // Group buttons are tagged with their group id, so the tag lookup finds the button to
            // drop; the fragment is then moved to the all group with id 0.
            View toRemove = layout.groupContainer.findViewWithTag(layout.selectedGroupId);
            if (toRemove != null) {
                layout.groupContainer.removeView(toRemove);
                layout.refreshSelectionLater();
                if (layout.contactsFragment != null) {
                    layout.contactsFragment.onGroupChanged(layout.context.getString(
                            R.string.group_name_all), 0L);
                }
            }
            // The sync service is started whenever the deletion succeeded, even when no matching
            // button was found.
            App.getInstance().startService(SyncService.getStartIntent(App.getInstance()));
        } else {
            Common.shortToast(R.string.delete_group_fail);
        }
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }

    final ClassifyGroupLinearLayout layout;
}
