/*
 * Compile-time build flags and channel name constants; CHANNEL is the only non-final field and
 * stays null until something assigns it.
 */
package com.selnoren.scanner.util;

public class BuildSetting {
	public static final boolean DEBUG = false;
	public static final boolean FILE_LOG = false;
	public static final boolean WX_TEST = false;

	public static final String CHANNEL_HUAWEI = "huawei";
	public static final String CHANNEL_MOJI = "moji";
	public static final String CHANNEL_EOE = "eoe";

	public static final boolean UPDATE_IN_APP = true;

	public static String CHANNEL;
}
