// A stand-in for the China Mobile MM billing SDK's Global settings (not served by any registry).
package mm.purchasesdk.util;

import android.content.Context;

public class Global {
	private static Context context;
	private static String appId = "";
	private static String paycode = "";
	private static String imsi = "";

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String id) {
		appId = id;
	}

	public static String getPaycode() {
		return paycode;
	}

	public static void setPaycode(String code) {
		paycode = code;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setOrderId(String id) {
	}

	public static void setTradeId(String id) {
	}

	public static boolean isMobile() {
		return false;
	}

	public static boolean isTestMode() {
		return false;
	}

	public static String getOrderUrl(Context c) {
		return "http://mm.cardapp.example/order";
	}

	public static String getAuthUrl(Context c) {
		return "http://mm.cardapp.example/auth";
	}

	public static String getCopyrightUrl() {
		return "http://mm.cardapp.example/copyright";
	}
}
