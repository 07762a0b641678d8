/*
 * Singleton that loads spoken digit sounds, plus a mute clip keyed by "m", into a SoundPool and
 * adjusts the music stream volume. getInstance builds the instance and the shared
 * character-to-resource table on first use. init must then be called with a Context before
 * loadSound, playDigits or the volume methods, since the pool, the id cache and the AudioManager
 * stay null until then.
 */
package com.selnoren.scanner.speech;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.mpdesigner.android.R;

import java.util.HashMap;
import java.util.Vector;

public class DigitSoundPlayer {
	private SoundPool soundPool;
	private AudioManager audioManager;
	private Context context;
	private HashMap<String, Integer> soundIds;
	private Handler handler = new Handler();
	private boolean enabled;
	private Vector<Integer> queue = new Vector<Integer>();
	private long longPauseMs = 1000;
	private long pauseMs = 700;
	private float volume = 1.0F;
	private static DigitSoundPlayer instance;
	private static HashMap<String, Integer> DIGIT_SOUNDS;

	private DigitSoundPlayer() {

	}

	/**
	 * Synchronised so that two first calls cannot both build the instance and refill DIGIT_SOUNDS.
	 */
	public static synchronized DigitSoundPlayer getInstance() {
		if (instance == null) {
			instance = new DigitSoundPlayer();
			DIGIT_SOUNDS = new HashMap<String, Integer>();
			DIGIT_SOUNDS.put("0", R.raw.hanyushuzi_0);
			DIGIT_SOUNDS.put("1", R.raw.hanyushuzi_1);
			DIGIT_SOUNDS.put("2", R.raw.hanyushuzi_2);
			DIGIT_SOUNDS.put("3", R.raw.hanyushuzi_3);
			DIGIT_SOUNDS.put("4", R.raw.hanyushuzi_4);
			DIGIT_SOUNDS.put("5", R.raw.hanyushuzi_5);
			DIGIT_SOUNDS.put("6", R.raw.hanyushuzi_6);
			DIGIT_SOUNDS.put("7", R.raw.hanyushuzi_7);
			DIGIT_SOUNDS.put("8", R.raw.hanyushuzi_8);
			DIGIT_SOUNDS.put("9", R.raw.hanyushuzi_9);
			DIGIT_SOUNDS.put("m", R.raw.mute);
		}
		return instance;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * A positive direction sets 700 ms, a negative one 400 ms and zero 500 ms.
	 */
	public void setPauseForDirection(int direction) {
		if (direction > 0) {
			pauseMs = 700;
		} else if (direction < 0) {
			pauseMs = 400;
		} else {
			pauseMs = 500;
		}
	}

	public void init(Context context) {
		this.context = context;
		// The pool plays at most one stream at a time, on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<String, Integer>();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void playDigits(String msg) {
		// Lower-casing lets "M" map to the mute clip. Empty pieces from split("") are skipped, as
		// are characters with no entry. Example: "5x5" loads the clip for 5 once.
		String[] chars = msg.toLowerCase().split("");
		for (String ch : chars) {
			if (!ch.equals("") && DIGIT_SOUNDS.containsKey(ch)) {
				this.loadSound(ch, DIGIT_SOUNDS.get(ch));
			}
		}
	}

	public void loadSound(String word, int resId) {
		// Cached by word, so repeat loads of the same character reuse the first sound id.
		if (!soundIds.containsKey(word)) {
			int soundId = soundPool.load(context, resId, 1);
			soundIds.put(word, soundId);
		}

	}

	public void enable() {
		this.enabled = true;
	}

	public void setPause(int durationMillisecond) {
		this.pauseMs = durationMillisecond;
	}

	/**
	 * 音量-
	 */
	public void volumeDown() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * 音量+
	 */
	public void volumeUp() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
}
