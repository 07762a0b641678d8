/*
 * Holds one device model's camera settings from one ReferenceSet element: preview and capture
 * sizes, preview area and frame rectangles, picture format, white balance and focus mode. Fields
 * are public and also exposed through short-named getters. The constructor stores the given Rect
 * and String references without copying them.
 */
package com.selnoren.scanner.util;

import android.graphics.Rect;

public class ManualListReferences {
	public String m;
	public String FocusMode;
	public String WhiteBalance;
	public Rect pa;
	public Rect pf;

	public int PicFormat;
	
	public int ps_w;
	public int ps_h;
	
	public int cs_w;
	public int cs_h;

	public ManualListReferences() {

	}

	public ManualListReferences(String model, int pre_size_w, int pre_size_h,
			int cap_size_w, int cap_size_h, Rect pre_area, Rect pre_frame,
			int picFormat, String whiteBalance, String focusMode) {

		this.m = model;
		
		ps_w = pre_size_w;
		ps_h = pre_size_h;
		
		cs_w = cap_size_w;
		cs_h = cap_size_h;
		
		pa = pre_area;
		pf = pre_frame;
		this.PicFormat = picFormat;
		this.WhiteBalance = whiteBalance;
		this.FocusMode = focusMode;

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

	public int getcs_h() {
		return cs_h;
	}

	public int getcs_w() {
		return cs_w;
	}

	public String getm() {
		return m;
	}

	public Rect getpa() {
		return pa;
	}

	public Rect getpf() {
		return pf;
	}

	public int getps_h() {
		return ps_h;
	}

	public int getps_w() {
		return ps_w;
	}
}
