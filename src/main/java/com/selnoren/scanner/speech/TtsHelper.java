/*
 * Wraps Android text-to-speech. The constructor checks whether any activity handles the data-check
 * intent, and only then creates a TextToSpeech, whose onInit records the default engine name and
 * language. The callback's onDone fires on every exit from setup: no engine present, an exception,
 * or onInit reporting success or failure. Engine name and language return the fallback "str_empty"
 * until onInit fills them.
 */
package com.selnoren.scanner.speech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.selnoren.scanner.util.L;

import java.util.List;

public class TtsHelper implements TextToSpeech.OnInitListener {
	private final String TAG = TextToSpeech.class.getSimpleName();
	private String engineName = "str_empty";
	private String language = "str_empty";
	private TextToSpeech mTts;
	private boolean ready = false;
	private TtsCallback callback;

	public TtsHelper(Context context, TtsCallback callback) {
		this.callback = callback;
		try {
			PackageManager pm = context.getPackageManager();
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			List<ResolveInfo> infoList = pm.queryIntentActivities(checkIntent, 0);
			// With no handler for the check intent there is no usable engine, so setup ends at
			// once without a TextToSpeech.
			if (infoList.size() != 0) {
				initTts(context, callback);
			} else {
				this.callback.onDone();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.callback.onDone();
		}
	}

	/** 结束当前语音 */
	public void stop() {
		if (mTts != null) {
			mTts.stop();
		}
	}

	public void initTts(Context context, TtsCallback callback) {
		// A second call while an engine exists only logs; release first to build a new one.
		if (mTts == null) {
			L.d(TAG, "mTts init");
			mTts = new TextToSpeech(context, this);
		} else {
			L.d(TAG, "unable to init ,mTts already exist");
		}

	}

	public void speak(String speakText) {

		if (mTts != null) {
			L.d(TAG, "mTts speak");
			// QUEUE_FLUSH drops anything still queued, so each call replaces the current speech.
			mTts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	public void release() {
		if (mTts != null) {
			mTts.shutdown();
		}
		// Cleared even when already null, so speak and stop do nothing afterwards.
		mTts = null;
	}

	public void stopAndRelease() {
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		mTts = null;
	}

	public String getEngineName() {
		if (engineName == null) {
			engineName = "str_empty";
		}
		return engineName;
	}

	public String getLanguage() {
		if (language == null) {
			language = "str_empty";
		}
		return language;
	}

	@Override
	public void onInit(int status) {
		L.d(TAG, "mTts onInit");
		if (status == TextToSpeech.SUCCESS && mTts != null) {

			// getDefaultEngine exists only from API level 8, so older systems keep the fallback
			// name.
			if (Build.VERSION.SDK_INT >= 8) {
				if (mTts.getDefaultEngine() != null && !TextUtils.isEmpty(mTts.getDefaultEngine())) {
					engineName = mTts.getDefaultEngine();
				} else {
					engineName = "str_empty";
				}

			} else {
				engineName = "str_empty";
			}
			if (mTts.getLanguage() != null && !TextUtils.isEmpty(mTts.getLanguage().toString())) {
				language = mTts.getLanguage().toString();
			} else {
				language = "str_empty";
			}

			L.d(TAG, "engineLanguage " + language);
			ready = true;
		} else {
			L.d(TAG, "mTts init failed");
			ready = false;
		}
		callback.onDone();
	}
}
