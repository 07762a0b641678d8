/*
 * Routes clicks on the home button to exitCapture, the same path the back key takes.
 */
package com.selnoren.scanner.cardcapture;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    BackClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitCapture();
    }
}
