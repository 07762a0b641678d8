/*
 * Switches from capture to SelectPictureActivity, carrying over the incoming intent's extras plus
 * select_from_preview 0, and finishes the preview so it does not remain on the back stack.
 */
package com.selnoren.scanner.cardcapture;

import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.SelectPictureActivity;

class SelectPictureClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    SelectPictureClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
		Intent intent = new Intent(activity.getIntent());
		intent.setClass(activity, SelectPictureActivity.class);
		intent.putExtra("select_from_preview", 0);
		activity.startActivity(intent);
		activity.finish();
    }
}
