/*
 * Handles taps on group buttons whose tag holds a Long group id. It restores the previously
 * selected button's background, marks the tapped button and re-filters the activity's contacts by
 * the new group.
 */
package com.selnoren.scanner.export;

import android.view.View;
import android.widget.Button;

import com.mpdesigner.android.R;

/**
 * Keeps one section button highlighted, found through activity.groupId.
 */
class SectionButtonClickListener implements View.OnClickListener {

    final ExportContactActivity activity;

    SectionButtonClickListener(ExportContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Button selectBtn = (Button) v;
        // Buttons without a tag are ignored, so only tagged group buttons change groupId.
        if (v == null || selectBtn.getTag() == null) {
            return;
        }
        // The lookup must run before groupId is reassigned, since the old id is what finds the
        // previously highlighted button.
        Button btn = (Button) activity.groupLayout.findViewWithTag(activity.groupId);
        if(btn != null){
            btn.setSelected(false);
            btn.setBackgroundResource(R.drawable.btn_default_normal);
        }
        activity.groupId = (Long) selectBtn.getTag();
        selectBtn.setBackgroundResource(R.drawable.btn_default_click);
        v.setSelected(true);
        ExportContactActivity.filter(activity, selectBtn.getText().toString(), (Long) selectBtn.getTag());
    }
}
