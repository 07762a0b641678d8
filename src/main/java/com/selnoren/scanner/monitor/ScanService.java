package com.selnoren.scanner.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The overlay's service, which the edge handle's menu stops.
 */
public class ScanService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
