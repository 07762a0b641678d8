/*
 * On confirming the group-removal dialog, unlinks the dragged contact from every group still
 * checked. It then removes the contact's row from the list when a non-zero group is shown.
 */
package com.selnoren.scanner.cards;

import android.content.DialogInterface;

import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncService;

class GroupConfirmListener implements DialogInterface.OnClickListener
{
    private final boolean[] checkedStates;
    private final Integer[] groupIds;
    final DragTouchListener owner;

    GroupConfirmListener(DragTouchListener dragTouchListener, boolean[] checked, Integer[] ids) {
        owner = dragTouchListener;
        checkedStates = checked;
        groupIds = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // checkedStates and groupIds come from the same getGroupsOfContact result, so index j
        // names the same group in both; a sync start is requested once per removed group and none
        // if nothing is checked.
        for (int j = 0; j < checkedStates.length; j++) {
            if (checkedStates[j]) {
                ContactDataManager.getInstance().removeRelationship(owner.fragment.lastMode, groupIds[j]);
                // synchronize contact
                owner.fragment.getActivity().startService(SyncService.getStartIntent(owner.fragment.getActivity()));
            }
        }
        if (owner.fragment.groupManager.getGroupId() != 0) {
            owner.fragment.contactsAdapter.removeItem(owner.fragment.lastMode);
        }
    }
}
