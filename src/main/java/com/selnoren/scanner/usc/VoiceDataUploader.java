/*
 * Holds one shared recognizer and decides when contact sync IDs are uploaded to it as user data.
 * uploadIfDue checks the time since key_upload_time and the key_have_new_person flag, then starts
 * an UploadThread that reads loadPersonNames and calls setUserData. onUploadUserData then moves
 * key_upload_time so the next attempt comes one uploadInterval later on success, or one retryDelay
 * later on failure.
 */
package com.selnoren.scanner.usc;

import android.text.TextUtils;
import android.util.Log;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.profession.USCRecognizer;
import cn.yunzhisheng.profession.USCRecognizerListener;

import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.P;

import java.util.ArrayList;
import java.util.List;

public class VoiceDataUploader implements USCRecognizerListener
{
    private final String TAG = VoiceDataUploader.class.getSimpleName();

    private static VoiceDataUploader instance = null;

    public static VoiceDataUploader getInstance()
    {
        if (instance == null) {
            instance = new VoiceDataUploader();
        }
        return instance;
    }

    /**
     * Package-private so UploadThread can call setUserData on it.
     */
    USCRecognizer recognizer = null;

    /**
     * Both values are in milliseconds: one hour and 15 minutes.
     */
    private long uploadInterval = 3600000L;
    private long retryDelay = 900000L;

    private VoiceDataUploader() {
        recognizer = new USCRecognizer(App.getInstance(), "YOUR_USC_APP_KEY");
        recognizer.setListener(this);
        recognizer.setRecordingDataEnable(true);
    }

    final List<String> loadPersonNames() {
        return ContactDataManager.getInstance().getContactSyncIds();
    }

    /**
     * With no stored time, the default 0 makes the elapsed time exceed the interval, so the first
     * check passes unless key_have_new_person is false.
     */
    private boolean shouldUpload() {
        return (System.currentTimeMillis() - P.getLong("key_upload_time", 0L) > uploadInterval)
                && P.getBoolean("key_have_new_person", true);
    }

    public void uploadIfDue() {
        if (shouldUpload()) {
            new UploadThread(this).start();
        }
    }

    // ====================================
    // USCRecognizerListener implementation

    @Override
    public void onUploadUserData(USCError error)
    {
        if (error == null)
        {
            P.putLong("key_upload_time", System.currentTimeMillis());
        }
        else
        {
            if (!TextUtils.isEmpty(error.msg))
                Log.i(TAG, error.msg);
            // Modify the upload time, so that it will be retried after failure
            P.putLong("key_upload_time", System.currentTimeMillis() - uploadInterval + retryDelay);
        }
    }

    @Override
    public void onRecognizerStart() {

    }

    @Override
    public void onRecordingStop(ArrayList<Short> arg0) {

    }

	@Override
	public void onResult(String arg0, boolean arg1) {

	}

	@Override
	public void onUpdateVolumn(double arg0) {

	}

	@Override
	public void onVADTimeout() {

	}

	@Override
	public void onEnd(USCError error) {
		
	}
}
