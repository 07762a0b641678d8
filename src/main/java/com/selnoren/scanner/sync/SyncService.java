package com.selnoren.scanner.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.selnoren.scanner.App;
import com.selnoren.scanner.util.Env;

import java.util.LinkedList;
import java.util.Queue;

public class SyncService extends Service {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SyncService.class);
    }

    Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Start intents wait here. With syncTaskRunning set, the intent is left for a
     * SyncQueueRunner posted one second later; otherwise it is polled straight back off at once.
     */
    final Queue<Intent> pendingIntents = new LinkedList<Intent>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Being offline or not on wifi/3G sets syncProgress to 100 before stopping, the value
        // GroupSyncTask.finish also sets. The logged-out exit leaves it unchanged.
        if (!Env.isNetworkAvailable()) {
        	App.syncProgress = 100.0f;
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if( !( Env.isWifiOr3G() ) ){
        	App.syncProgress = 100.0f;
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (!App.getInstance().isLoggedIn()) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        pendingIntents.offer(intent);

        if( App.syncTaskRunning )	handler.postDelayed(new SyncQueueRunner(this), 1000);
        else processIntent(pendingIntents.poll());

        return super.onStartCommand(intent, flags, startId);
    }



    /**
     * Each intent runs on its own new thread. A null intent, as from an empty queue, is ignored.
     */
    void processIntent(Intent intent) {
        if (intent != null) {
            Thread thread = new Thread(new SyncStartRunnable(this, intent));
            thread.start();
        }
    }
}
