/*
 * Fixed label texts, colour and file names for the promo views.
 */
package com.selnoren.scanner.apps.util;

public class Constants {
	public static final String BORDER_COLOR = "#FFB9BCBD";
	public static final String NAME_LABEL = "Name";
	public static final String DATE_LABEL = "Date";
	public static final String PATH_LABEL = "Path";
	public static final String SIZE_LABEL = "Size";
	public static final String DESCRIPTION_LABEL = "Description";
	public static final String APPS_LABEL = "Apps";
	public static final String CAPTION_TEXT = "Scan";
	public static final String FRONT_PAGE = "front_page.png";
	public static final String BACK_PAGE = "back_page.png";
	/**
	 * BitmapDrawables joins IMAGE_DIR, an index and IMAGE_EXT to make an asset path.
	 */
	static final String IMAGE_DIR = "promo/";
	static final String IMAGE_EXT = ".png";
}
