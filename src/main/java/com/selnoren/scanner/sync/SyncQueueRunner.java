/*
 * Polls once a second while App.syncTaskRunning is set. Once the flag clears, it removes its own
 * pending posts and hands the next queued intent to SyncService.processIntent, so each run handles
 * at most one intent.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;

import com.selnoren.scanner.App;

class SyncQueueRunner implements Runnable {
    final SyncService owner;

    SyncQueueRunner(SyncService owner) {
        this.owner = owner;
    }

    public void run() {
        if (App.syncTaskRunning)
            owner.handler.postDelayed(this, 1000L);
        else {
            owner.handler.removeCallbacks(this);

            if (!owner.pendingIntents.isEmpty()) {
                Intent intent = (Intent) owner.pendingIntents.poll();

                SyncService syncservice = owner;
                syncservice.processIntent(intent);
            }
        }
    }
}
