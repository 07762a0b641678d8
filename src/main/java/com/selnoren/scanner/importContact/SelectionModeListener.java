/*
 * Applies the import screen's none, invert and all radio choices to every contact item, then
 * refreshes the list.
 */
package com.selnoren.scanner.importContact;

import android.widget.RadioGroup;

import com.mpdesigner.android.R;

/**
 * A listener used for modifying contact checked state according to selection mode
 */
class SelectionModeListener implements RadioGroup.OnCheckedChangeListener {
final ImportFromSystemActivity activity;

SelectionModeListener(ImportFromSystemActivity activity) {
    this.activity = activity;
}

@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
    // A repeat of the last id returns early, so the same choice is not applied twice in a row.
    if (activity.lastCheckedId == checkedId) {
        // if selected same id, then break
        activity.lastCheckedId = checkedId;
        return;
    } else {
        activity.lastCheckedId = checkedId;
    }
    // update contact item checked
    switch (checkedId) {
        case R.id.radioBtn_export_none:
            for (ContactItem contact : activity.contacts) {
                contact.setChecked(false);
            }
            break;
        case R.id.radioBtn_export_reverse:
            // Invert flips each item on its own, so with A and B checked and C unchecked, only C
            // is left checked.
            for (ContactItem contact : activity.contacts) {
                contact.setChecked(!contact.isChecked());
            }
            break;
        case R.id.radioBtn_export_all:
            for (ContactItem contact : activity.contacts) {
                contact.setChecked(true);
            }
            break;
        // The group reports -1 when it is cleared, and the method then returns without refreshing,
        // so check marks stay as they are.
        case -1:
            return;
    }
    // update list view
    activity.adapter.notifyDataSetChanged();
}
}
