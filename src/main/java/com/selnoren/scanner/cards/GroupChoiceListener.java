/*
 * Records each checkbox toggle of the group-removal dialog into the boolean array shared with
 * GroupConfirmListener, indexed by the dialog row.
 */
package com.selnoren.scanner.cards;

import android.content.DialogInterface;

class GroupChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    private final boolean[] checkedStates;
    final DragTouchListener owner;

    GroupChoiceListener(DragTouchListener dragTouchListener, boolean[] checked) {
        owner = dragTouchListener;
        checkedStates = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedStates[which] = isChecked;
    }
}
