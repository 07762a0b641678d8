// A stand-in for the China Mobile MM billing SDK's Logger (not served by any registry).
package mm.purchasesdk.util;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
