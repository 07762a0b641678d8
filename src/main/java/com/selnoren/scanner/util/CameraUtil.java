/*
 * Camera helpers on the android.hardware.Camera API: a feature check, opening the default camera
 * and choosing a picture size. Size choices are written into a Parameters object, which takes
 * effect only once the caller passes it to Camera.setParameters.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.mpdesigner.android.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtil {
    private static final int NOT_FOUND = -1;

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            // Returns null instead of throwing when open fails, for example when another app holds
            // the camera.
            camera = Camera.open();
        } catch (Exception e) {
        }
        return camera;
    }

    public static Size getOptimalPictureSize(Parameters param) {
        long i = Env.getTotalMemory();
        int j = 6144000;
        // 300*1024*1024L is 314,572,800 bytes; at or below that the pixel ceiling halves to
        // 3,072,000, while a -1 memory result keeps 6,144,000.
        if (i <= 300 * 1024 * 1024L && i != -1) {
            j = 3072000;
        }
        List<Size> list = param.getSupportedPictureSizes();
        if (list != null) {
            // largest sizes first
            Collections.sort(list, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    return (rhs.width * rhs.height) - (lhs.width * lhs.height);
                }
            });
            for (Size pictureSize : list) {
                int pixelCount = pictureSize.width * pictureSize.height;
                // With the 3,072,000 ceiling, 2048x1536 (3,145,728) is skipped and 1920x1080
                // (2,073,600) is taken; null is returned when no size lies between 1,536,000 and
                // the ceiling.
                if ((pixelCount <= j) && (pixelCount >= 1536000)) {
                    return pictureSize;
                }
            }
        }
        return null;
    }

    public static String initialCameraPictureSize(Context context,
                                                  Parameters params) {
        String value = null;
        List<Size> supportedPictureSizes = params.getSupportedPictureSizes();
        if (supportedPictureSizes != null) {
            // Entries are tried in resource-array order, and the first one the camera supports is
            // applied and returned; null means none matched or no sizes were reported.
            for (String s : context.getResources().getStringArray(
                    R.array.pref_camera_picturesize_entryvalues)) {
                if (setCameraPictureSize(s, supportedPictureSizes, params)) {
                    value = s;
                    return value;
                }
            }
            return value;
        } else {
            return value;
        }
    }

    public static boolean setCameraPictureSize(String s,
                                               List<Size> supportedSizes, Parameters parameter) {
        // Expects lowercase "WxH": "1920x1080" gives i=4, width 1920, height 1080; without 'x' it
        // returns false, and non-numeric parts throw NumberFormatException.
        int i = s.indexOf('x');
        if (i != NOT_FOUND) {
            int width = Integer.parseInt(s.substring(0, i));
            int height = Integer.parseInt(s.substring(i + 1));
            for (Size size : supportedSizes) {
                if ((size.width == width) && (height == size.height)) {
                    parameter.setPictureSize(width, height);
                    return true;
                }
            }
        }
        return false;
    }
}
