/*
 * Delivers one preview frame for each setTarget call to the target handler. When the app's payment
 * flag is set, it also writes that frame to a JPEG file. The flag is cleared before saving, so
 * each time the flag is set, one frame is saved.
 */
package com.selnoren.scanner.camera;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends the camera preview data to a one-shot handler and, when the app flag
 * is set, saves the frame as a JPEG file.
 */
public class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewFrameCallback.class.getSimpleName();

	/**
	 * Cleared after each delivered frame, so setTarget must be called again before the next frame
	 * is wanted.
	 */
	private Handler handler;
	private int what;

	public void setTarget(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		if(data != null){
			if(App.getInstance().isPaymentFlag()){		
					App.getInstance().setPaymentFlag(false);
					try{
				  	Camera.Parameters parameters = camera.getParameters();
				  	Camera.Size size = parameters.getPreviewSize();
				  	
				  	YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
				  
				  	// The file name carries height, width and the current time in milliseconds;
				  	// JPEG quality 90 is used below.
				  	File mediaFile = new File(StoragePaths.picDir, "preview_" + size.height + "_" +size.width + "_" + System.currentTimeMillis() +".jpg");
				  	FileOutputStream fileOutput = new FileOutputStream(mediaFile);
				  	
				  	image.compressToJpeg(new Rect(0,0, image.getWidth(), image.getHeight()), 90 , fileOutput);	
				  	fileOutput.close();
				  } catch (FileNotFoundException e) {
				  	// the frame is simply not saved
				  } catch (IOException e) {
				  	// the frame is simply not saved
				  }
				}
		}
		
		if (handler != null) {
			if (data != null) {
				Log.i(TAG, "data length = " + data.length);
			}
			// The message is posted 50 ms later and carries the raw bytes as obj, even when data
			// is null.
			Message message = handler.obtainMessage(what, data);
			handler.sendMessageDelayed(message, 50);
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}
}
