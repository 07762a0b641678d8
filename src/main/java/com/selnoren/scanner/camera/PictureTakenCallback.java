package com.selnoren.scanner.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.mpdesigner.android.R;
import com.selnoren.scanner.PendingDataHolder;
import com.selnoren.scanner.util.L;

/**
 * This class receives the picture from the camera as raw bytes, stores them
 * and notifies the handler.
 * 
 */
class PictureTakenCallback implements Camera.PictureCallback {

    private final Handler handler;
    final CameraManager manager;

    /**
     * @param decodeHandler
     *            The handler to notify once the image bytes are stored.
     */
    PictureTakenCallback(CameraManager manager, Handler decodeHandler) {
        this.manager = manager;
        handler = decodeHandler;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        L.d("CameraManager", "PictureCallback");
        Message message = handler.obtainMessage(R.id.take_picture_suc);

        // The bytes are stored before the message goes out, so the handler always finds them in
        // PendingDataHolder when it runs.
        PendingDataHolder.getInstance().setPendingBytes(data);

        handler.sendMessage(message);
    }

}
