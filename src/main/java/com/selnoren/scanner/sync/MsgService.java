package com.selnoren.scanner.sync;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.socket.SocketIO;

import com.selnoren.scanner.App;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Holds one shared connection across service starts. The connection and clientId are static, so a
 * later start before onDestroy reuses them instead of subscribing again.
 */
public class MsgService extends Service {

	static volatile boolean listening = false;

	private static SocketIO connection;

	public static String clientId = null;

	public static Intent getStartIntent(Context context) {
		return new Intent(context, MsgService.class);
	}

	/**
	 * True only when the top activity of the first running task belongs to this app's package,
	 * compared ignoring case. False when there is no App instance or no task.
	 */
	private boolean isAppInForeground() {

	    Context context = App.getInstance();

	    if (context == null) {
	        return false;
	    }

	    ActivityManager am = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the topmost task is requested, since only its top activity is checked.
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!ArrayUtils.isEmpty(tasks)) {
	        // check the top Activity name
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (context.getPackageName().equalsIgnoreCase(
	                topActivity.getPackageName())) {
	            return true;
	        }
	    } else {
	        return false;
	    }

	    return false;
	}

	/**
	 * The client id is rebuilt on every call from the millisecond clock, e.g. "android_" followed
	 * by that time. CardSyncTask and GroupSyncTask send it as client_id; it stays null until the
	 * first call.
	 */
	public void subscribe() {

        connection.connect(new MsgListener(this));

		clientId = "android_" + System.currentTimeMillis();

		L.d("MsgService", "listen: " + clientId);

		// subscribe with the account name, this client id and the login token
		connection.emit("subscribe", App.getInstance().getLoginAccountName(), clientId, App.getInstance().getLoginToken());
		L.d("MsgService", "listen:  END");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		L.d("MsgService", "onDestroy");

		super.onDestroy();

		if(connection != null) {
        connection.disconnect();
        connection = null;
        }

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.d("MsgService", "onStartCommand " + Thread.currentThread().getId());

		// The connect path below runs only while not listening yet. Every early exit calls
		// stopSelf, so the service does not stay up when the app is in the background, offline,
		// not on wifi or 3G, or logged out.
		if (!listening) {
			L.d("MsgService", "onStartCommand not listening ");
			if (!isAppInForeground()) {
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			} else {
				L.d("MsgService", "onStartCommand foreground");
				if ( !Env.isNetworkAvailable() ) {
					stopSelf();
					return super.onStartCommand(intent, flags, startId);
				}

				if( !( Env.isWifiOr3G() ) ){
					stopSelf();
					return super.onStartCommand(intent, flags, startId);
				}

				if (!App.getInstance().isLoggedIn()) {
					stopSelf();
					return super.onStartCommand(intent, flags, startId);
				}
				listening = true;
				L.d("MsgService", "onStartCommand listening");
				try {
					// An existing connection is reused. A new one is created and subscribed only
					// while connection is null, so subscribe runs once per connection; onDestroy clears it.
					if (connection != null) {
						connection.reconnect();
                        L.d("MsgService", "onStartCommand reconnect");
                    }
					else {
						connection = new SocketIO("http://msg.sync-host.example:8080/");
                        L.d("MsgService", "onStartCommand listen");
						subscribe();
					}

				} catch (MalformedURLException e1) {
				}

				return super.onStartCommand(intent, flags, startId);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
