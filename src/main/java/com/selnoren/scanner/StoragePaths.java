/*
 * Constants for file locations: a root folder on external storage with subfolders for logs,
 * pictures, media, vcf and excel files, plus a legacy root and a database file in internal
 * storage.
 */
package com.selnoren.scanner;

import android.os.Environment;

public class StoragePaths
{
	/**
	 * These paths are computed once, when the class is first used, so later changes to storage are
	 * not reflected.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String appDir = externalStorageDir + "/RYScanner";
	public static final String legacyDir = externalStorageDir + "/RYCanner";
	public static final String logDir = appDir + "/log/";
	public static final String ecardPicDir = appDir + "/pic/ecard/";
	public static final String picDir = appDir + "/pic/";
	public static final String wxPicDir = appDir + "/pic/wx/";
	public static final String refPicDir = appDir + "/media/pic/ref/";
    public static final String headPicDir = appDir + "/media/pic/head/";
    public static final String frontPicDir = appDir + "/media/pic/front/";
    public static final String backPicDir = appDir + "/media/pic/back/";
    public static final String vcfDir = appDir + "/vcf/";
    public static final String excelDir = appDir + "/excel/";
    /**
     * App.getInstance() must be ready before this class is first touched, because any field access
     * initializes all of the fields.
     */
    public static final String dbPath = App.getInstance().getFilesDir().getAbsolutePath() + "/data.db";
}
