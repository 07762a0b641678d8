/*
 * Handles taps on a group button in ClassifyGroupLinearLayout. A tap on a button that is not
 * selected moves the selection to it, using the button's tag as the group id, and tells the
 * contacts fragment that the group changed. A tap on the group that is already selected opens the
 * action popup, and the edit actions are shown only for groups other than the fixed ids 0 and
 * 2147483647. A tap on any non-fixed group also asks DisplayHelp for the double-click help image.
 */
package com.selnoren.scanner.cardcase;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.DisplayHelp;

class GroupButtonClickListener implements View.OnClickListener {

    final ClassifyGroupLinearLayout layout;
    private final long groupId;

    GroupButtonClickListener(ClassifyGroupLinearLayout layout, long groupId) {
        this.layout = layout;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        Button button = (Button) v;
        // Buttons without a tag are ignored, because the tag supplies the group id used below.
        if (v == null || button.getTag() == null) {
            return;
        }
        // The name is recorded before the branch, so it matches the tapped button even when the
        // selection does not change.
        layout.selectedGroupName = button.getText().toString();

        if (groupId != 0L &&
                groupId != 2147483647L) {
            DisplayHelp.get().displayHelp(layout.context,
                    "contact_person_double_click_firsttime", false,
                    R.drawable.contact_person_help_double_click);
        }

        // Compares the stored selection with this listener's groupId. For example, tapping group 7
        // once selects it, and tapping it again opens the popup.
        if (layout.selectedGroupId == groupId) {
            if (layout.actionPopup != null && !layout.actionPopup.isShowing()) {
                layout.actionPopup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
            }
            // the fixed groups (0 and 2147483647) hide the edit actions
            if (layout.selectedGroupId != 0L &&
                    layout.selectedGroupId != 2147483647L) {
                layout.addContactButton.setVisibility(View.VISIBLE);
                layout.deleteButton.setVisibility(View.VISIBLE);
                layout.renameButton.setVisibility(View.VISIBLE);
                layout.operationButton.setVisibility(View.VISIBLE);
                layout.cancelButton.setVisibility(View.GONE);
            } else {
                layout.addContactButton.setVisibility(View.GONE);
                layout.deleteButton.setVisibility(View.GONE);
                layout.renameButton.setVisibility(View.GONE);
                layout.operationButton.setVisibility(View.VISIBLE);
                layout.cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            // The previously selected button is found by its tag and unselected; if none matches,
            // only the new button is marked.
            Button oldBtn = (Button) layout.findViewWithTag(layout.selectedGroupId);
            if (oldBtn != null) {
                oldBtn.setSelected(false);
            }
            layout.selectedGroupId = (Long) button.getTag();
            v.setSelected(true);
            if (layout.contactsFragment != null) {
                layout.contactsFragment.getGroupPanel().setVisibility(View.VISIBLE);
                layout.contactsFragment.onGroupChanged(button.getText().toString(), (Long) button.getTag());
            }
        }
    }
}
