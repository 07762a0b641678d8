package com.selnoren.scanner.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.selnoren.scanner.App;
import com.selnoren.scanner.util.CameraUtil;
import com.selnoren.scanner.util.L;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机管理器
 * <p>
 * 初始化：CameraManager(Context context, Rect screenResolution)
 * <p>
 * 预览：startPreview()
 * <p>
 * 停止：stopPreview()
 * <p>
 * 释放相机：close()
 * 
 */
public final class CameraManager {
	private final CameraConfigurator configurator;
	private boolean previewing;
	/**
	 * 记录聚焦中的情况，会有聚焦线程去把它设为false
	 */
	AtomicBoolean focusing = new AtomicBoolean(false);
	private Camera camera;
	private final PreviewFrameCallback previewCallback;// 预览回调
	private final AutoFocusHandler autoFocusCallback;
	private LinkedBlockingQueue<Runnable> taskQueue;
	private ThreadPoolExecutor executor;

	/**
	 * choose the optimal size from the PreviewSizes<br>
	 * choose the PreviewScreen Resolution that its ratio is the closest to
	 * CaptureSize<br>
	 * return scanner area screenResolution return the cameraParameterApplied
	 */
	public CameraManager(Context context, Rect screenResolution)
			throws IOException {
		L.d("CameraManager", "open camera in CameraManager!");
		camera = CameraUtil.getCameraInstance();
		if (camera == null) {
			throw new IOException();
		}
		// 计算获取
		configurator = new CameraConfigurator(context, screenResolution,
				camera.getParameters());
		previewCallback = new PreviewFrameCallback();
		autoFocusCallback = new AutoFocusHandler();

		// One worker with a queue of one allows one running and one waiting capture request. More
		// are rejected, and checkFocusAndTakePicture catches that.
		taskQueue = new LinkedBlockingQueue<Runnable>(1);
		executor = new ThreadPoolExecutor(1, 1, 100, TimeUnit.MILLISECONDS,
				taskQueue);
		executor.allowCoreThreadTimeOut(true);
	}

	void takePicture(Handler handler) {
		// Cleared first so that preview-frame, focus and capture requests are ignored until
		// startPreview runs again.
		previewing = false;
		L.d("CameraManager", "take_picture");
		camera.takePicture(null, null, new PictureTakenCallback(this, handler));
	}

	/**
	 * focuse if necessary, then takePicture the last hit(callback)
	 * 
	 * @param handler
	 * @param focusBeforeTake
	 */
	final void requestFocusBeforeTakePicture(Handler handler,
			Boolean focusBeforeTake) {

		L.d("CameraManager", "requestFocusBeforeTakePicture");
		// Ignored unless a preview is running.
		if (handler == null || camera == null || !previewing) {
			return;
		}
		// A null focusBeforeTake throws on unboxing. If autoFocus throws, no picture is taken.
		if (focusBeforeTake
				&& App.getInstance().getUserSession().getAutoFocus()) {
			try {
				camera.autoFocus(new TakePictureCallback(this, handler));
			} catch (RuntimeException re) {
				L.w("CameraManager",
						"Unexpected exception while focusing:"
								+ re.getLocalizedMessage());
			}
		} else {
			takePicture(handler);
		}
	}

	/**
	 * Releases the camera; openDriver can open it again.
	 */
	public void close() {
		L.d("CameraManager", "closeDriver");
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	/**
	 * Asks the camera hardware to execute the next (usually the next) preview
	 * callback. 注意设置camera.setOneShotPreviewCallback(previewCallback);
	 * previewCallback只有在camera.setOneShotPreviewCallback(previewCallback) 才有回调
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		L.d("CameraManager", "requestPreviewFrame");
		// One-shot, so it must be called again for each frame wanted.
		if (camera != null && previewing) {
			previewCallback.setTarget(handler, message);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * focus camera and take the picture if necessary. else take the picture
	 * directly
	 */
	public void checkFocusAndTakePicture(Handler handler, Boolean focusBeforeTake) {

		try {
			executor.execute(new FocusWaitThread(this, handler, focusBeforeTake));
		} catch (Exception e) {
			L.d("checkFocusAndTakePicture", e.toString());
		}

	}

	/**
	 * Opens the camera hardware if needed, sets the SurfaceHolder and applies
	 * the camera parameters.
	 * 
	 * @param holder
	 * @throws IOException
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		L.d("CameraManager", "openDriver");
		if (camera == null) {
			camera = CameraUtil.getCameraInstance();
			if (camera == null) {
				throw new IOException();
			}
		}
		camera.setPreviewDisplay(holder);
		configurator.applyParameters(camera);
	}

	/**
	 * 
	 * @param mode
	 * @return if set mode successful
	 */
	public boolean setFlashMode(String mode) {
		// Returns true only when the camera lists the mode; the flash is applied as off before the
		// requested mode.
		boolean success = false;
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedFlashModes() != null
					&& params.getSupportedFlashModes().contains(mode)) {
				params.setFlashMode("off");
				camera.setParameters(params);
				params.setFlashMode(mode);
				camera.setParameters(params);
				success = true;
			}
		}
		return success;
	}

	public void startPreview() {
		L.d("CameraManager", "startPreview");
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		L.d("CameraManager", "stopPreview");
		if (camera != null && previewing) {
			// Callback and handlers are cleared so later callbacks have nowhere to post.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setTarget(null, 0);
			autoFocusCallback.setCallbackHandler(null, 0);
			previewing = false;
		}
	}

	public void autoFocus() {
		if (camera != null && previewing) {
			// focusing blocks overlapping focus calls and is cleared by FocusResetCallback. It is
			// reset on failure, or FocusWaitThread would wait forever.
			if (!focusing.get()
					&& App.getInstance().getUserSession().getAutoFocus()) {
				try {

					focusing.set(true);
					camera.autoFocus(new FocusResetCallback(this));
				} catch (Exception e) {
					focusing.set(false);
				}
			}
		}

	}

	public boolean hasFlash() {
		return camera != null && camera.getParameters().getSupportedFlashModes() != null;
	}

	/**
	 * Needs an open camera; after close, camera is null.
	 */
	public void cancelAutoFocus() {
		camera.cancelAutoFocus();
	}
}
