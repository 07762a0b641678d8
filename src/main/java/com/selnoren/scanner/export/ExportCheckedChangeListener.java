/*
 * Applies the radio group's bulk choice to each contact's checked flag (all, none or invert),
 * skipping null entries, then redraws the list.
 */
package com.selnoren.scanner.export;

import android.widget.RadioGroup;

import com.mpdesigner.android.R;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.util.L;

class ExportCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final ExportContactActivity activity;

	ExportCheckedChangeListener(ExportContactActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		L.d("ExportActivity", "onCheckedChanged: " + checkedId);
		// Picking the same button again, or any pick before contacts are loaded, only records the
		// id, so choosing reverse twice in a row inverts once. A single contact tap clears the
		// group to -1, which resets selectedIndex so the same button works again.
		if (activity.selectedIndex == checkedId || activity.contacts == null) {
			activity.selectedIndex = checkedId;
			return;
		}

		activity.selectedIndex = checkedId;

		switch (checkedId) {
			case -1://没有勾选,什么也不用做
				return;
			case R.id.radioBtn_export_all: {
				for (ContactSummary vo : activity.contacts) {
					if (vo != null) {
						vo.checked = true;
					}
				}
				break;
			}
			case R.id.radioBtn_export_none: {
				for (ContactSummary vo : activity.contacts) {
					if (vo != null) {
						vo.checked = false;
					}
				}
				break;
			}
			case R.id.radioBtn_export_reverse: {
				for (ContactSummary vo : activity.contacts) {
					if (vo != null) {
						vo.checked = !vo.checked;
					}
				}
				break;
			}
		}
		// Rows re-read vo.checked in getChildView when the adapter is notified.
		activity.adapter.notifyDataSetChanged();
	}

}
