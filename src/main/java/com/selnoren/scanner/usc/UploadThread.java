/*
 * Runs one upload off the calling thread: loads the owner's name list, stops if it is empty, and
 * otherwise passes it to the owner's recognizer as user data under key 1.
 */
package com.selnoren.scanner.usc;

import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.P;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UploadThread extends Thread
{
    final VoiceDataUploader owner;

    UploadThread(final VoiceDataUploader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<String> personNames = owner.loadPersonNames();
        if (ArrayUtils.isEmpty(personNames))
            return;

        Map<Object, Object> userData = new HashMap<Object, Object>();
        userData.put(1, personNames);

        // Stamped before the upload starts; VoiceDataUploader.onUploadUserData rewrites it when
        // the recognizer reports the outcome.
        P.putLong("key_upload_time", System.currentTimeMillis());

        owner.recognizer.setUserData(userData);
    }
}
