/*
 * Loads per-phone-model camera settings from the phone_refer.xml asset at construction and keeps
 * the settings of the entry whose model equals Build.MODEL. The constructor parses the whole list,
 * logs each entry, then runs queryModel before queryParameters, because the lookup compares
 * against cell_model. Callers check IsSetParaByHand first. The getters hold copied values only
 * after a match and otherwise return 0 or null.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ManualList {
	ArrayList<ManualListReferences> mlrList;

	private String cell_model;
	private boolean query_successful;																			// 是否查询到相关机型

	private int pre_size_width;
	private int pre_size_height;
	private int cap_size_width;
	private int cap_size_height;
	private Rect preArea;
	private Rect preFrame;

	private int PicFormat;
	private String WhiteBalance;
	private String FocusMode;

	public ManualList(Context context) {

		InputStream input = null;
		try {
			input = context.getAssets().open("phone_refer.xml");

			if (input != null) {
				Log.i("XML", "input != null ");
				mlrList = ManualListReferencesXmlPullParse.prase(input);

			} else {
				mlrList = new ArrayList<ManualListReferences>();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}

		L.i("Manual", "----ManualList--------------------------");
		L.i("Manual", "List.size(): " + mlrList.size());
		for (ManualListReferences mlr : mlrList) {
			L.i("Manual", "phone model: " + mlr.getm());
			L.i("Manual", "pre_size_w: " + mlr.getps_w()
					+ " pre_size_h: " + mlr.getps_h());
			L.i("Manual", "cap_size_w: " + mlr.getcs_w()
					+ " cap_size_h: " + mlr.getcs_h());
			L.i("Manual", "pre_area: " + mlr.getpa().left + " "
					+ mlr.getpa().top + " " + mlr.getpa().right + " "
					+ mlr.getpa().bottom);
			L.i("Manual",
					"pre_frame: " + mlr.getpf().left + " "
							+ mlr.getpf().top + " "
							+ mlr.getpf().right + " "
							+ mlr.getpf().bottom);
			L.i("Manual", "PicFormat:" + mlr.getPicFormat());
			L.i("Manual", "WhiteBalance:" + mlr.getWhiteBalance());
			L.i("Manual", "FocusMode:" + mlr.getFocusMode());
			
		}
		L.i("Manual", "---End-of-List---------------------------");

		cell_model = queryModel();
		L.i("Manual", "cell_model: " + cell_model);
		
		query_successful = queryParameters();
		if(query_successful){
			L.i("Manual", "query_successful!");
		}else{
			L.i("Manual", "query_failed!");
		}
	}

	private String queryModel() {
		return Build.MODEL;
	}

	/**
	 * Scans in file order and stops at the first entry whose model matches exactly, case included,
	 * so a later duplicate model is ignored. With no match it returns false and leaves every field
	 * at its default.
	 */
	private boolean queryParameters() {

		boolean query_setParaSuccess = false;

		for (ManualListReferences mlr : mlrList) {
			if (cell_model.equals(mlr.getm())) {

				pre_size_width = mlr.getps_w();
				pre_size_height = mlr.getps_h();
				cap_size_width = mlr.getcs_w();
				cap_size_height = mlr.getcs_h();
				preArea = mlr.getpa();
				preFrame = mlr.getpf();
				PicFormat = mlr.getPicFormat();
				WhiteBalance = mlr.getWhiteBalance();
				FocusMode = mlr.getFocusMode();

				query_setParaSuccess = true;
				break;
			} else {
				query_setParaSuccess = false;
			}
		}

		return query_setParaSuccess;
	}
	
	/**
	 * True when the running device's model was found in the asset list.
	 */
	public boolean IsSetParaByHand() {

		return query_successful;
	}

	public int getPreSizeWidth(){
		return pre_size_width;
	}

	public int getPreSizeHeight(){
		return pre_size_height;
	}

	public int getCapSizeWidth() {
		return cap_size_width;
	}

	public int getCapSizeHeight() {
		return cap_size_height;
	}

	public String getFocusMode() {
		return FocusMode;
	}

	public int getPicFormat() {
		return PicFormat;
	}

	
	public String getWhiteBalance() {
		return WhiteBalance;
	}

	/**
	 * Returns the Rect held by the matched list entry itself, so changing it also changes that
	 * entry.
	 */
	public Rect getPreArea() {
		return preArea;
	}

	public Rect getPreFrame() {
		return preFrame;
	}

}
