/*
 * Uncaught exception handler installed by PreviewActivity: it releases the camera if one exists,
 * logs the message and ends the process with status 0.
 */
package com.selnoren.scanner.cardcapture;

import com.selnoren.scanner.util.L;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final PreviewActivity activity;

    CrashHandler(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (this.activity.camera != null) {
            this.activity.camera.close();
        }

        L.e("PreviewActivity", e.getMessage());
        System.exit(0);
    }
}
