/*
 * Carries one preview detection result: up to four corner points, indexed by the P_ constants from
 * top-left going clockwise, and a dark flag.
 */
package com.selnoren.scanner.util;

import android.graphics.PointF;

public class PreviewResult {
	
	public final static int P_LEFTUP = 0;
	public final static int P_RIGHTUP = 1;
	public final static int P_RIGHTDOWN = 2;
	public final static int P_LEFTDOWN = 3;
	public final static int P_NUM = 4;
	
	private boolean isDark; // Is Dark
	private PointF[] prePoints = null;
	public PointF[] getPrePoints() {
		return prePoints;
	}
	public boolean isDark() {
		return isDark;
	}
	public void setDark(boolean isDark) {
		this.isDark = isDark;
	}
	public void setPrePoints(PointF[] prePoints) {
		this.prePoints = prePoints;
	}
	
	/**
	 * Prints each point as index:[x,y] on its own line, or index:null for an empty slot. A null or
	 * empty array prints PreviewResult{null}.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("PreviewResult{");
		
		if (prePoints != null && prePoints.length > 0) {
			for (int i = 0; i < prePoints.length; i ++) {
				if (prePoints[i] == null) {
					sb.append(i).append(":null").append("\n");
					continue;
				}
				sb.append(i).append(":[").append(prePoints[i].x).append(",").append(prePoints[i].y).append("]").append("\n");
			}
			sb.append("}");
		} else {
			sb.append("null}");
		}
		return sb.toString();
	}
	
}
