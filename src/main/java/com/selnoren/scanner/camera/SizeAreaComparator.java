/*
 * Orders camera sizes by pixel area, smallest first, for choosePictureSize's sort. For example,
 * 640x480 (307200) comes before 1280x720 (921600). Equal areas compare as zero and keep their list
 * order.
 */
package com.selnoren.scanner.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * This class sorts the sizes from smallest to largest.
 * 
 */
class SizeAreaComparator implements Comparator {
	final CameraConfigurator configurator;

	SizeAreaComparator(CameraConfigurator configurator) {
		this.configurator = configurator;
	}

	public int compareArea(Camera.Size a, Camera.Size b) {
		int areaA = a.width * a.height;
		int areaB = b.width * b.height;
		return areaA - areaB;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareArea((Camera.Size) a, (Camera.Size) b);
	}
}
