// A stand-in for the China Mobile MM billing SDK's Purchase (obfuscated b; not served by any registry).
// Every order ends unpaid (cancelled); only a test may set paid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

import mm.purchasesdk.util.Global;

public class b_2 {
	public static boolean paid = false;
	private static b_2 instance;

	public static b_2 a() {
		if (instance == null)
			instance = new b_2();
		return instance;
	}

	// app id and key
	public void a(String appId, String appKey) {
		Global.setAppId(appId);
	}

	public void a(boolean flag) {
	}

	// init
	public void a(Context context, a_2 listener) {
		Global.setContext(context);
		listener.a(100);
	}

	// order
	public void a(Context context, String paycode, a_2 listener) {
		Global.setPaycode(paycode);
		if (paid) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("OrderId", String.valueOf(System.currentTimeMillis()));
			listener.b(102, result);
		} else {
			// cancelled
			listener.b(401, null);
		}
	}
}
