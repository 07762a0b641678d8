/*
 * Click listener that starts PreviewActivity from the side bar's context, passing the side bar's
 * current group id as the group_id extra.
 */
package com.selnoren.scanner.cardcase;

import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.cardcapture.PreviewActivity;

class OpenPreviewClickListener implements View.OnClickListener {
    OpenPreviewClickListener(ContactsSideBar parent) {
        this.bar = parent;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(bar.context, PreviewActivity.class);
        intent.putExtra("group_id", bar.groupId);
        bar.context.startActivity(intent);
    }

    final ContactsSideBar bar;
}
