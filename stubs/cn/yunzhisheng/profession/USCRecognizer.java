// A stand-in for the Unisound USC SDK's cloud speech recogniser (the SDK is not served by any registry).
// There is no microphone and no speech cloud here: a recognition ends in its error, an upload of
// user data reports a network error. Callbacks arrive on the main thread, as the SDK delivers them.
package cn.yunzhisheng.profession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.yunzhisheng.common.USCError;

public class USCRecognizer {
	public static final int ERROR_NO_MICROPHONE = -61001;
	public static final int ERROR_NETWORK = -70002;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private USCRecognizerListener listener;
	private boolean running;

	public USCRecognizer(Context context, String appKey) {
	}

	public void setListener(USCRecognizerListener listener) {
		this.listener = listener;
	}

	public void setRecordingDataEnable(boolean enable) {
	}

	public void start() {
		running = true;
		handler.post(new Runnable() {
			public void run() {
				if (!running)
					return;
				running = false;
				if (listener != null)
					listener.onEnd(new USCError(ERROR_NO_MICROPHONE, "recording failed: no microphone"));
			}
		});
	}

	public void stop() {
		// nothing was recorded; the pending end (with its error) still follows
	}

	public void cancel() {
		running = false;
	}

	public void setUserData(Map<Object, Object> userData) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onUploadUserData(new USCError(ERROR_NETWORK, "network error: no speech cloud"));
			}
		});
	}
}
