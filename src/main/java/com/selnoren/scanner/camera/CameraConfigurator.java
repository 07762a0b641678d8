/*
 * Works out the camera's preview size, picture size and on-screen scan frame from the sizes the
 * hardware supports and the screen rectangle. It stores them, with the flash preference, in a
 * CameraParams object that becomes the App's user session. The constructor does all of this work
 * once. applyParameters later reads that shared session back and pushes it into a Camera, so the
 * constructor must run before applyParameters. The preview size follows the picture's aspect ratio
 * unless the result is wider than 1.75. In that case the camera's current preview size is used and
 * the picture size is chosen again to match it.
 */
package com.selnoren.scanner.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.CameraParams;
import com.selnoren.scanner.util.CameraUtil;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 根据硬件的PreviewSize，PictureSize及屏幕分辨率(ScanArea)，计算出基本参数，
 * <p>
 * 内部类，只能在CameraManager的构造器内构造
 * 
 */
public final class CameraConfigurator {

	private static final String TAG = CameraConfigurator.class.getSimpleName();

	/**
	 * The context must be an Activity, because it is cast to one to read the display size. When
	 * CameraUtil finds no optimal picture size, the camera's current picture size is used.
	 */
	CameraConfigurator(Context context, Rect screenResolution,
			Camera.Parameters cameraParameters) {
		Camera.Size pictureSize = CameraUtil
				.getOptimalPictureSize(cameraParameters);
		if (pictureSize == null) {
			pictureSize = cameraParameters.getPictureSize();
		}

		// 根据PictureSize确定PreviewSize
		float pictureRatio = (float) pictureSize.width / pictureSize.height;
		List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
		// A preview size qualifies when its width/height is within 0.05 of the picture's ratio.
		// For example, a 4000x3000 picture (1.333) accepts 1440x1080 or 640x480 but not 1920x1080
		// (1.778).
		Camera.Size previewSize = findPreviewSizeMatchingAspect(
				(Activity) context, previewSizes, pictureRatio);

		// 针对不同屏幕进行适配, 裁边
		float pictureSizeRatio = (float) previewSize.width / (float) previewSize.height;
		// Previews wider than 1.75, such as 1920x1080 (1.778), are replaced by the camera's
		// current preview size. The picture size is then chosen again to match that preview's
		// ratio.
		if (pictureSizeRatio > 1.75) {
			previewSize = cameraParameters.getPreviewSize();
			pictureSizeRatio = (float) previewSize.width
					/ (float) previewSize.height;
			pictureSize = choosePictureSize(cameraParameters, pictureSizeRatio);
			Log.i("old size", "");
		}

		// 计算扫描框在previewSize上的的扫描区域(scanArea投影到previewSize上)
		int widthResolution = screenResolution.width();
		int heightResolution = screenResolution.height();
		int previewWidth = previewSize.width;
		int previewHeight = previewSize.height;
		// The ratio is (screenW/previewW*5)/(screenH/previewH*3). For a 1080x1920 screen and a
		// 1920x1080 preview that is 2.8125/5.333, about 0.527, which becomes the frame's
		// width-to-height ratio.
		float ratio = (float) widthResolution / previewWidth * 5.0f
				/ ((float) heightResolution / previewHeight * 3.0f);
		
		Rect frame;
		// Spaces in Build.MODEL become underscores before the comparison. One model gets a margin
		// divisor of 6 instead of 20, which gives a wider inset.
		if ("M040".equalsIgnoreCase(Build.MODEL.replace(' ', '_'))) {
			frame = computeDstArea(new Rect(0, 0, screenResolution.width(),
					screenResolution.height()), ratio, 6);
		} else {
			frame = computeDstArea(new Rect(0, 0, screenResolution.width(),
					screenResolution.height()), ratio, 20);
		}
		// 预览区缩放倍数
		float heightRatio = (float) heightResolution / (float) pictureSize.height;
		float widthRatio = (float) widthResolution / (float) pictureSize.width;

		// 识别区域在previewSize上的缩放倍数
		int cropHeight = Math.round((screenResolution.height() - frame.height())
				/ (heightRatio * 2.0f));
		int cropWidth = Math.round((screenResolution.width() - frame.width())
				/ (widthRatio * 2.0f));
		
		//获取配置信息
		String flashMode = flashModeName(App.getInstance()
				.getSharedPreferences("selnoren_setting", Context.MODE_PRIVATE)
				.getInt("flash_mode", R.id.set_flash_mode_close));
		
		/**
		 * 保存相关参数
		 */
		CameraParams userSession = new CameraParams();
		// Everything goes into one CameraParams installed as the App's session, which
		// applyParameters and CameraManager read later. The rotation and zoom slots take the
		// picture height and width. The focus-mode slot takes the flash mode name. The
		// jpeg-quality slot takes the JPEG format constant, and the flash-mode slot takes the auto
		// constant.
		userSession.setPreviewSize(previewSize);
		userSession.setCaptureSize(pictureSize);
		userSession.setRotation(pictureSize.height);
		userSession.setZoom(pictureSize.width);
		userSession.setExposure(0);
		userSession.setBrightness(0);
		userSession.setScanArea(screenResolution);
		userSession.setPreviewFrame(frame);
		userSession.setFocusMode(flashMode);
		userSession.setJpegQuality(ImageFormat.JPEG);
		userSession.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		// True when the camera lists either the auto or the macro focus mode. A null mode list
		// gives false.
		userSession.setAutoFocus(containsAnyMode(
				cameraParameters.getSupportedFocusModes(),
				Camera.Parameters.FOCUS_MODE_AUTO,
				Camera.Parameters.FOCUS_MODE_MACRO));
		L.d(TAG, userSession.toString());
		App.getInstance().setUserSession(userSession);
	}

	/**
	 * 计算superArea的特定比例对象,计算区域的中心永远在切分区域的中心
	 * 
	 * @param superArea
	 *            原始截图区域
	 * @param ratio
	 *            截取区域的长宽比例，比值越大，切出的区域越“扁”。ratio=1 => 结果是个正方形
	 * @param minPercent
	 *            最小的边用来计算切去多少百分比的所需参数,minpercent 用于相对
	 * @return 所求的矩形区域
	 */
	private Rect computeDstArea(Rect superArea, float ratio, int minPercent) {
		L.d(TAG,
				"computeDstArea.superArea = " + superArea);
		// superLength is the width and superWidth is the height. The frame is inset on two sides
		// by 1/minPercent of one side, then the other dimension is derived from the ratio and
		// centered.
		int superLength = superArea.width();
		int superWidth = superArea.height();
		Rect dstArea = new Rect();

		// 判断长宽比例，确定裁切方式
		float bias = 0.0f;
		// Example: a 1080x1920 area with ratio 0.527 has 0.5625 >= 0.527. Top and bottom move in
		// by 1920/20 = 96, leaving a height of 1728, and the width becomes round(1728*0.527) =
		// 911.
		if (((float) superLength) / superWidth >= ratio) {// 宽太大了，裁掉一些左右
			bias = (float) superWidth / minPercent;
			dstArea.top = superArea.top + Math.round(bias);
			dstArea.bottom = superArea.bottom - Math.round(bias);
			int dstLength = Math.round((dstArea.bottom - dstArea.top) * ratio);
			// Integer halving puts any odd leftover pixel into the frame. The 169 spare pixels
			// give an offset of 84, so the frame spans 84..996 and is 912 wide.
			int offset = (superLength - dstLength) / 2;
			dstArea.left = superArea.left + offset;
			dstArea.right = superArea.right - offset;
		} else {// 宽太小了，裁掉一些上下
			// If the area is narrower than the ratio, left and right move in by width/minPercent.
			// The height is then the remaining width divided by the ratio, centered vertically.
			bias = (float) superLength / minPercent;
			dstArea.left = superArea.left + Math.round(bias);
			dstArea.right = superArea.right - Math.round(bias);
			int dstWidth = Math
					.round((dstArea.right - dstArea.left) / ratio);
			int offset = (superWidth - dstWidth) / 2;
			dstArea.top = superArea.top + offset;
			dstArea.bottom = superArea.bottom - offset;
		}
		return dstArea;
	}

	/**
	 * Among sizes within 0.05 of targetRatio, picks the one whose height is nearest the display's
	 * shorter side. If none qualifies, it picks from all sizes. Ties keep the earlier size because
	 * the comparison is strict. A null list returns null.
	 */
	private Camera.Size findPreviewSizeMatchingAspect(Activity ctx,
			List<Camera.Size> sizes, double targetRatio) {
		if (sizes == null)
			return null;
		Camera.Size optimalSize = null;
		double tolerance = 0.05;
		double minMatchingAspectDiff = Double.MAX_VALUE;
		Display display = ctx.getWindowManager().getDefaultDisplay();

		int screenHeight = Math.min(display.getHeight(), display.getWidth());

		// If the display reports no positive short side, the height from the window service's
		// default display is used instead.
		if (screenHeight <= 0) {
			screenHeight = ((WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight();
		}

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > tolerance)
				continue;
			if (Math.abs(size.height - screenHeight) < minMatchingAspectDiff) {
				optimalSize = size;
				minMatchingAspectDiff = Math.abs(size.height - screenHeight);
			}
		}

		// Cannot find the one match the aspect ratio ignore the requirement
		if (optimalSize == null) {
			Log.v(TAG, "No preview size match the aspect ratio");
			minMatchingAspectDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - screenHeight) < minMatchingAspectDiff) {
					optimalSize = size;
					minMatchingAspectDiff = Math.abs(size.height - screenHeight);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Picks a picture size within the area bounds whose aspect ratio is
	 * closest to the target ratio.
	 * 
	 * @param parameters
	 * @param targetRatio
	 * @return
	 */
	private Camera.Size choosePictureSize(Camera.Parameters parameters,
			float targetRatio) {
		// The current picture size is kept when its area lies within 1536000..6144000 inclusive
		// and its ratio is within 0.0002 of the target.
		Camera.Size defaultSize = parameters.getPictureSize();
		int defaultArea = defaultSize.width * defaultSize.height;

		int helpButton = 6144000;
		int besideButton = 1536000;
		float ratioDiffBound = (float) 0.0002;
		boolean sizeForbidden = defaultArea > helpButton
				|| defaultArea < besideButton;

		boolean findTarget = Math
				.abs((float) defaultSize.width / defaultSize.height
						- targetRatio) < ratioDiffBound;
		if (!sizeForbidden && findTarget) {
			return defaultSize;
		}

		/**
		 * Get the minimal differ from the XX:XX ratio
		 */
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		// This sorts, ascending by area, the list the parameters returned. So bestSize ends as the
		// largest in-bounds size. closestSize ends as the largest in-bounds size with the smallest
		// ratio difference not above 0.2, because equal differences still replace it.
		Collections.sort(sizes, new SizeAreaComparator(this));
		Camera.Size bestSize = null;
		Camera.Size closestSize = null;
		float bestRatioDifference = 0.2f;

		for (Camera.Size size : sizes) {
			int area = size.width * size.height;
			float diff = Math.abs((float) size.width / size.height
					- targetRatio);// 实际长宽比跟targetRatio差值
			boolean acceptAble = area <= helpButton && area >= besideButton;// 分辨率合法?
			if (!acceptAble)
				continue;

			bestSize = size;
			if (diff > bestRatioDifference) {
				continue;
			}

			bestRatioDifference = diff;
			closestSize = size;
		}

		// Example with a target of 1.333: 1600x1200 has diff 0, and 2560x1440 has diff 0.444,
		// which exceeds 0.2. bestSize is 2560x1440, but closestSize 1600x1200 is returned.
		if (bestSize == null) {
			Log.d(TAG, "no proper capture size");
			return defaultSize;
		}

		if (closestSize != null) {
			bestSize = closestSize;
		}
		return bestSize;
	}

	private static Boolean containsAnyMode(Collection<String> modes,
			String... anyOf) {
		if (modes == null)
			return false;
		for (String m : anyOf) {
			if (modes.contains(m)) {
				return true;
			}
		}
		return false;
	}

	private String flashModeName(int resId) {
		String flashMode = null;
		switch (resId) {
		case R.id.set_flash_mode_open:
			flashMode = Camera.Parameters.FLASH_MODE_ON;
			break;
		case R.id.set_flash_mode_close:
			flashMode = Camera.Parameters.FLASH_MODE_OFF;
			break;
		case R.id.set_flash_mode_auto:
			flashMode = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		case R.id.set_flash_mode_torch:
			flashMode = Camera.Parameters.FLASH_MODE_TORCH;
			break;
		default:
			break;
		}
		return flashMode;
	}

	/**
	 * Applies the saved camera settings to the given camera.
	 * 
	 * @param camera
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void applyParameters(Camera camera) {
		// This reads the App's session, so the constructor must have stored it first. Each
		// optional setting is applied only if the camera lists the value, and all changes reach
		// the hardware in the single setParameters call at the end.
		Camera.Parameters parameters = camera.getParameters();
		CameraParams userSession = App.getInstance().getUserSession();
		parameters.setPreviewSize(userSession.getPreviewSize().width,
				userSession.getPreviewSize().height);
		parameters.setPictureSize(userSession.getCaptureSize().width,
				userSession.getCaptureSize().height);
		if (parameters.getSupportedPictureFormats() != null
				&& parameters.getSupportedPictureFormats().contains(
						userSession.getJpegQuality())) {
			parameters.setPictureFormat(userSession.getJpegQuality());
		}
		// White balance gets the session's flash-mode value, which the constructor sets to the
		// auto constant. It is applied only if that value is among the supported white balance
		// values.
		if (parameters.getSupportedWhiteBalance() != null
				&& parameters.getSupportedWhiteBalance().contains(
						userSession.getFlashMode())) {
			parameters.setWhiteBalance(userSession.getFlashMode());
		}
		// The flash mode applied is the preference-derived name kept in the session's focus-mode
		// slot.
		if (parameters.getSupportedFlashModes() != null
				&& parameters.getSupportedFlashModes().contains(
						userSession.getFocusMode())) {
			parameters.setFlashMode(userSession.getFocusMode());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (parameters.getMaxNumFocusAreas() > 0) {
				// This is like auto focus, Not tune the parameters here
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				// One area covering the whole -1000..1000 camera coordinate space, at the maximum
				// weight of 1000, makes the entire frame the focus area.
				areas.add(new Camera.Area(new Rect(-1000, -1000, 1000, 1000),
						1000)); // no touch focus
				parameters.setFocusAreas(areas);
			}
			// Compensation 1 is set only when the supported range strictly contains 1 on both
			// sides.
			if (parameters.getMaxExposureCompensation() > 1
					&& parameters.getMinExposureCompensation() < 1) {
				parameters.setExposureCompensation(1);
			}
		}
		camera.setParameters(parameters);
	}

}
