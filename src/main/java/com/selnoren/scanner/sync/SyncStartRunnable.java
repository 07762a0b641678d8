/*
 * Marks a sync as running, then starts SyncChecker with image sync on unless the intent carries
 * DO_NOT_SYNC_IMAGE set to true; an absent extra counts as false.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;

import com.selnoren.scanner.App;

class SyncStartRunnable implements Runnable {
    final SyncService owner;
    private final Intent intent;

    SyncStartRunnable(SyncService syncservice, Intent intent) {
        super();
        owner = syncservice;
        this.intent = intent;
    }

    public void run() {
        App.syncTaskRunning = true;
        boolean doImageSync = !intent.getBooleanExtra("DO_NOT_SYNC_IMAGE", false);
        SyncChecker syncchecker = new SyncChecker();
        syncchecker.startSync(doImageSync);
    }
}
