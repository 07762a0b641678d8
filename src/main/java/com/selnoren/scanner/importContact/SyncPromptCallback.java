/*
 * Answers the sync prompt shown after an import. OK starts SyncService and Cancel skips it, and
 * both finish the activity with RESULT_OK.
 */
package com.selnoren.scanner.importContact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogCallback;

class SyncPromptCallback implements DialogCallback {
final ImportFromSystemActivity activity;

SyncPromptCallback(ImportFromSystemActivity activity) {
    this.activity = activity;
}

@Override
public void onOk(View dv, Dialog dialog) {
    dialog.dismiss();
    // When a sync task is already running, the user is told so and the service is started again
    // without resetting the shared progress.
    if (App.syncTaskRunning) {
        Common.shortToast(R.string.syncing);
        activity.startService(new Intent(activity, SyncService.class));
        dialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    } else {
        // Otherwise the shared flags are set to an in-progress sync at zero before the service
        // starts.
        App.syncInProgress = true;
        App.syncProgress = 0f;
        activity.startService(new Intent(activity, SyncService.class));
        dialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

@Override
public void onCancel(View dv, Dialog dialog) {
    dialog.dismiss();
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
}
}
