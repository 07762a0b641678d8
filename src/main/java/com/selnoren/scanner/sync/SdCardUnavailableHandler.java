/*
 * Handler that shows a short toast saying the SD card is unavailable on the looper it was given.
 * It ignores the message content, so any message, such as startSync's empty one, triggers it.
 */
package com.selnoren.scanner.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.Common;

class SdCardUnavailableHandler extends Handler {
    final ImageSyncTask owner;

    SdCardUnavailableHandler(ImageSyncTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        Common.shortToast(R.string.sync_sdcard_unavailable);
    }
}
