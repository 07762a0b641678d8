package com.selnoren.scanner.monitor.util;

public class Constants {
	public static final String BUBBLE = "Card scanner";
	public static final String RESTART = "Stop";
	public static final String CLOSE = "Close";
	public static final String SCANNED = "Downloading";
	public static final String ICON_DIR = "RYScanner/icons/";
	public static final String ICON = "icon";
	public static final String ICON_EXT = ".png";
	public static final String PREFS_STORE = "float_window";
	public static final String FLOAT_X = "float_x";
	public static final String FLOAT_Y = "float_y";
	static final String IMAGE_DIR = "floating/";
}
