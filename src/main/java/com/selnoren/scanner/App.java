/*
 * Holds process-wide state as the Application singleton: screen size and density read at startup,
 * system service handles, the contact-count summary, the repository, and the VIP and payment
 * flags. Nothing may call getInstance before onCreate runs, because it returns null until onCreate
 * sets instance. onCreate also starts background init, the voice-data upload check and the
 * converter setup. Activities report pause, resume and destroy through onEnterBackground,
 * onEnterForeground and onActivityDestroyed, which keep activityStack and post a delayed message
 * to the session timeout handler. Login and pay state come from preferences, and vipFlag caches
 * pay state OR license activation until refreshVip recomputes it.
 */
package com.selnoren.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mpdesigner.android.R;
import com.selnoren.scanner.contact.ContactRepository;
import com.selnoren.scanner.payment.ActivateUtil;
import com.selnoren.scanner.usc.VoiceDataUploader;
import com.selnoren.scanner.util.BuildSetting;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.ContactScanner;
import com.selnoren.scanner.util.FileHelper;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PinyinConverter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class App extends Application {
	/**
	 * Set in onCreate and null before then, so static callers that run earlier get null.
	 */
	private static App instance;
	private CameraParams userSession;
	/**
	 * These are the min and max of the display's pixel width and height, so they stay the same
	 * across rotation; a 1080x1920 portrait screen gives 1080 and 1920.
	 */
	public static int screenShortSide;
	public static int screenLongSide;

	public static boolean syncInProgress = false;
	public static boolean syncTaskRunning = false;
	public static float syncProgress = 0.0f;

	public static App getInstance() {
		return instance;
	}

	private ContactScanner.KokContactsSumup contactsSumup;
	private ContactRepository dataStore;

	public ContactRepository getDataStore() {
		return dataStore;
	}

	public void setActionBarHeight(int barHeight) {
		actionBarHeight = barHeight;
	}

	private TelephonyManager telephonyManager;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private boolean paymentFlag;
	private boolean vipFlag;
	public static float screenDensity;
	private int actionBarHeight;
	private IWXAPI wxApi;
	private boolean readyFlag;

	/**
	 * Holds activities that are paused: each pause adds one, and resume or destroy removes it. It
	 * is package-private, as is backgroundSince.
	 */
	final ArrayList<Activity> activityStack = new ArrayList<Activity>();
	private Handler timeoutHandler = new SessionTimeoutHandler(this);
	/**
	 * Time of the last pause in milliseconds, or Long.MAX_VALUE after a resume.
	 */
	long backgroundSince;

	public void onEnterBackground(Activity activity) {
		activityStack.add(activity);
		backgroundSince = System.currentTimeMillis();
		// notify the handler after 30 minutes in the background
		timeoutHandler.sendEmptyMessageDelayed(0,
				1800000L);
		L.d("App", "onBackground " + activityStack.toString());
	}

	public void setDataStore(ContactRepository dataStore) {
		this.dataStore = dataStore;
	}

	public void setUserSession(CameraParams userSession) {
		this.userSession = userSession;
	}

	public void setContactsSumup(ContactScanner.KokContactsSumup contactsSumup) {
		this.contactsSumup = contactsSumup;
	}

	public void setPaymentFlag(boolean paymentFlag) {
		this.paymentFlag = paymentFlag;
	}

	public void onEnterForeground(Activity activity) {
		activityStack.remove(activity);
		// With MAX_VALUE, any elapsed time computed as now minus this value is negative.
		backgroundSince = Long.MAX_VALUE;
		L.d("App", "onForeground " + activityStack.toString());
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	public void onActivityDestroyed(Activity activity) {
		activityStack.remove(activity);
		L.d("App", "onTerminal " + activityStack.toString());
	}

	public ContactScanner.KokContactsSumup getContactsSumup() {
		// On null this returns a new zero summary without storing it, so an increment on the
		// returned object is not kept. increaseContactCount stores its placeholder instead.
		return contactsSumup == null ? new ContactScanner.KokContactsSumup(0, 0)
				: contactsSumup;
	}

	public void increaseContactCount() {
		if (contactsSumup == null) {
			contactsSumup = new ContactScanner.KokContactsSumup(0, 0);
		}
		contactsSumup.increment();
	}

	/**
	 * Throws if the package manager can't find this app's own package name.
	 */
	public String getAppVersionName() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	public CameraParams getUserSession() {
		return userSession;
	}

	public boolean isVip() {
		return vipFlag;
	}

	public void refreshVip() {
		// Recomputes the cached value that isVip returns. onCreate sets it once; otherwise it only
		// changes when this is called, not when the pay or activation state changes.
		vipFlag = isPayingUser() || checkLicense();
	}

	public boolean isPaymentFlag() {
		return paymentFlag;
	}

	public String getTelephonyDeviceId() {
		// Returns null when the telephony service is absent.
		return telephonyManager != null ? telephonyManager.getDeviceId() : null;
	}

	public String getMacAddress() {
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				return wifiInfo.getMacAddress();
			}
		}
		return null;
	}

	public boolean isNetworkConnected() {
		boolean netConnected = false;
		if (connectivityManager != null) {
			// Returns false when there is no connectivity service or no active network.
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			if (netInfo != null) {
				netConnected = netInfo.isConnected();
			}
		}
		return netConnected;
	}

	public String getLoginToken() {
		// Mode 0 is MODE_PRIVATE; a missing key yields null.
		return getSharedPreferences("selnoren_setting", 0).getString(
				"login_token", null);
	}

	public String getLoginUuid() {
		return getSharedPreferences("selnoren_setting", 0).getString(
				"login_uuid", null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(false);
		// This must come before anything below that calls getInstance, such as the isLoggedIn call
		// inside isPayingUser and PinyinConverter.init.
		instance = this;
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenShortSide = Math.min(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		screenLongSide = Math.max(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		screenDensity = displayMetrics.density;
		L.i("App", "screen size : <" + screenShortSide + " - " + screenLongSide + ">");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		vipFlag = isPayingUser() || checkLicense();
		// Runs on its own thread in parallel with the rest of onCreate and with activity startup.
		new Thread(new AppInitRunnable(this)).start();
		VoiceDataUploader.getInstance().uploadIfDue();
		PinyinConverter.init(App.getInstance());
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	public String getLoginAccountName() {
		return getSharedPreferences("selnoren_setting", 0).getString(
				"login_account_name", null);
	}

	public boolean isLoggedIn() {
		// Only the exact string login_state_in counts; null or any other value means logged out.
		return "login_state_in".equals(getInstance().getLoginState());
	}

	public boolean isPayingUser() {
		if (isLoggedIn()) {
			// The default is -1 when the key is absent; only 1 counts as paid, and only while
			// logged in.
			int payState = Common.getPreference("login_pay_state", -1);
			if (payState == 1) {
				return true;
			}
		}
		return false;
	}

	public boolean checkLicense() {
		return ActivateUtil.isActivated();
	}

	public boolean isVipBound() {
		return isPayingUser();
	}

	public boolean isActivatedUnbound() {
		// True when a license activation exists with no paid login.
		return checkLicense() && !isPayingUser();
	}

	public String getLoginState() {
		return Common.getPreference("login_state", null);
	}

	public Long getAccountId() {
		// Returns -1 when no account id is stored.
		return getSharedPreferences("selnoren_setting", 0).getLong(
				"Account_ID", -1L);
	}

	public boolean isReady() {
		return readyFlag;
	}

	public void copyDataFile() {
		L.start();
		// StoragePaths.dbPath is where the bundled raw data resource gets copied.
		File dataDbFile = new File(StoragePaths.dbPath);

		// re-copy the bundled data file when it is missing or smaller than 9 MB
		if (!dataDbFile.exists()
				|| dataDbFile.length() < 9437184L) {
			if (dataDbFile.exists()) {
				// Deleting the short file first means the copy starts into an empty one.
				dataDbFile.delete();
			}

			try {
				// An IOException is only printed; the exists check below then skips the copy if
				// creation failed.
				dataDbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (dataDbFile != null && dataDbFile.exists()) {
				FileHelper.copyFile(getInstance().getResources().openRawResource(R.raw.data), dataDbFile);
			}
		}
		L.end();
	}

	public int getActionBarHeight() {
		return actionBarHeight;
	}

	public String getDeviceIdentifier() {
		// Prefers the telephony device id and falls back to the Wi-Fi MAC address when that id is
		// null or empty. Returns null when neither is available.
		String deviceId = null;
		if (telephonyManager != null) {
			deviceId = telephonyManager.getDeviceId();
		}

		if (TextUtils.isEmpty(deviceId) && wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				deviceId = wifiInfo.getMacAddress();
			}
		}

		return deviceId;
	}

	public String getChannel() {
		// Reads UMENG_CHANNEL from manifest meta-data once and caches it in the static
		// BuildSetting.CHANNEL. If the lookup fails the value stays null and the next call tries
		// again.
		if (BuildSetting.CHANNEL == null) {
			try {
				ApplicationInfo appInfo =
						getPackageManager().getApplicationInfo(
								getPackageName(),
								PackageManager.GET_META_DATA);
				BuildSetting.CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return BuildSetting.CHANNEL;
	}
}
