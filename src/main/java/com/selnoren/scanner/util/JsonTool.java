/*
 * Turns two kinds of recognition output into model objects. A preview string becomes a
 * PreviewResult with corner points and a dark flag. A recognition JSON string becomes a
 * ContactData of field/value items, each paired with its reference image. Parse failures are
 * logged through android.util.Log and give null or a partly filled result instead of an exception.
 */
package com.selnoren.scanner.util;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonTool {

	private static final String TAG = JsonTool.class.getSimpleName();

	/**
	 * Returns null only for null input. Otherwise the dark flag is set when the text contains
	 * "DARK", and the points are filled only when the JSON parses and has img_coords. A
	 * JSONException leaves the points null but still returns the object.
	 */
	public static PreviewResult parsePreResult(String preStr) {
		if (preStr == null) {
			return null;
		}

		PreviewResult pr;

		String ret[] = splitePreviewStr(preStr);

		if (ret == null) {
			return null;
		}

		pr = new PreviewResult();

		if (ret[0] != null) {
			JSONTokener jt = new JSONTokener(preStr);
			try {
				JSONObject jo = (JSONObject) jt.nextValue();
				if (jo != null) {
					JSONArray ja = jo.getJSONArray("img_coords");

					if (ja != null) {
						// There are four slots, matching P_LEFTUP to P_LEFTDOWN in PreviewResult.
						// Entry i of img_coords fills slot i from its x and y.
						PointF pfs[] = new PointF[4];

						int count = ja.length();

						for (int i = 0; i < count; i++) {
							JSONObject jItem = (JSONObject) ja.get(i);
							pfs[i] = new PointF((float) jItem.getDouble("x"),
									(float) jItem.getDouble("y"));
						}
						pr.setPrePoints(pfs);
					}
				}
			} catch (JSONException e) {
				android.util.Log.e(TAG, e.getMessage());
			}
		}

		pr.setDark(ret[1] != null);

		return pr;
	}

	/**
	 * 该方法解析识别返回的字符串，返回ContactData对象
	 * 
	 * @param rvage
	 *            识别返回的JSON字符串
	 * @param refImgArray
	 *            : 所有识别的参考图像
	 * @return ContactData对象
	 */
	public final static ContactData parseRecogResult(String rvage,
			Ref_Img_Data[] refImgArray) {
		if (TextUtils.isEmpty(rvage)) {
			return null;
		}
		L.d(TAG, rvage);

		// 反斜杠替换为逗号
		String rvageNew = rvage.replaceAll("\\\\", ",");

		ContactData cd = null;

		JSONTokener jt = new JSONTokener(rvageNew);

		try {
			JSONObject jo = (JSONObject) jt.nextValue();
			if (jo == null) {
				return null;
			}

			// Got jArray and process.
			JSONArray jArray = jo.getJSONArray("RESULT");
			if (jArray != null) {
				cd = new ContactData();
				int count = jArray.length();
				L.d(TAG, "jArray: " + count);
				// Index i also picks refImgArray[i], so that array must be at least as long as
				// RESULT. Items with a blank VALUE are skipped but keep their index, so item ids
				// can have gaps, e.g. 0, 2, 3.
				for (int i = 0; i < count; i++) {
					JSONObject jItem = (JSONObject) jArray.get(i);
					L.d(TAG, "jArray: " + i + " " + jItem);
					String value = jItem.getString("VALUE");
					if (value != null && !value.trim().equals("")) {
						String field = jItem.getString("FIELD");
						L.d(TAG, "jItem not null");
						cd.addItem(new Item(i, field.toLowerCase(), value
								.trim(), Ref_Img_Data.rotateImgIfHeightBiggerThanWidth(refImgArray[i])));
					}
				}
				return cd;
			} else {
				return null;
			}
		} catch (JSONException e1) {
			// A missing RESULT, VALUE or FIELD key throws JSONException, which discards items
			// already collected and returns null.
			android.util.Log.e(TAG, e1.getMessage());
			return null;
		}
	}

	/**
	 * Splits at the last "DARK". "{...}DARK" gives ["{...}", "DARK"], "DARK" alone gives [null,
	 * "DARK"], and text without it gives [text, null].
	 */
	private final static String[] splitePreviewStr(String prePointsStr) {
		if (prePointsStr == null) {
			return null;
		}
		String[] ret = new String[2];
		// Format:{}{}DARK
		int pos = prePointsStr.lastIndexOf("DARK");
		if (pos != -1) {
			String rt = prePointsStr.substring(0, pos);
			ret[0] = "".equals(rt) ? null : rt;
			ret[1] = prePointsStr.substring(pos, prePointsStr.length());
		} else {
			ret[0] = prePointsStr;
		}
		return ret;
	}
}
