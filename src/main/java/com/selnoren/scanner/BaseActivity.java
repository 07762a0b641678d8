/*
 * Base activity that reports each pause, resume and destroy to the App singleton and to analytics,
 * and offers toast and boolean-preference helpers backed by the selnoren_setting file.
 */
package com.selnoren.scanner;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	protected void showShortToast(int textId) {
		// Compares the current thread with the main looper's thread; off the main thread it throws
		// instead of posting. showLongToast does no such check.
		if (Thread.currentThread() == getMainLooper().getThread()) {
			Toast.makeText(getApplicationContext(), textId, Toast.LENGTH_SHORT)
					.show();
		} else {
			throw new IllegalStateException(
					"you must call this method in ui thread");
		}
	}

	public boolean getPrefBoolean(String key, boolean defaultValue) {
		return getSharedPreferences("selnoren_setting", 0).getBoolean(key,
				defaultValue);
	}

	protected void showLongToast(int textId) {
		Toast.makeText(getApplicationContext(), textId, Toast.LENGTH_LONG)
				.show();
	}

	protected void putPrefBoolean(String key, boolean value) {
		// commit writes synchronously and returns only after the value is saved.
		getSharedPreferences("selnoren_setting", 0).edit().putBoolean(key, value)
				.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().onActivityDestroyed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Adds this activity to App's paused list and posts the delayed timeout message.
		App.getInstance().onEnterBackground(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		App.getInstance().onEnterForeground(this);
	}
}
