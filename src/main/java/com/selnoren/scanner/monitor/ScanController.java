package com.selnoren.scanner.monitor;

public class ScanController {
	/** When set, the list shows the installed app's own label and icon. */
	public static boolean cachedMode = false;
}
