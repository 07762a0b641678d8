/*
 * Reads the camera reference XML into a list of ManualListReferences with a pull parser, in one
 * event loop. A ReferenceSet start tag opens an entry. Known child tags inside it update local
 * variables from their attributes. The ReferenceSet end tag builds an entry from those variables
 * and appends it. Tags outside a ReferenceSet are ignored.
 */
package com.selnoren.scanner.util;

import android.graphics.Rect;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManualListReferencesXmlPullParse {

	private static final String Str_ReferenceSet = "ReferenceSet";
	private static final String Str_model = "model";
	private static final String Str_preSize = "preSize";
	private static final String Str_capSize = "capSize";

	private static final String Str_preFrame = "preFrame";
	private static final String Str_preArea = "preArea";

	private static final String Str_PicFormat = "PicFormat";
	private static final String Str_WhiteBalance = "WhiteBalance";
	private static final String Str_FocusMode = "FocusMode";

	/**
	 * Returns null if parsing fails before the START_DOCUMENT event. Otherwise it returns the
	 * entries completed before any XmlPullParserException or IOException. A non-numeric size, area
	 * or format attribute throws NumberFormatException, which is not caught here and reaches the
	 * caller.
	 */
	public static ArrayList<ManualListReferences> prase(InputStream input) {
		ArrayList<ManualListReferences> mlrList = null;

		XmlPullParser parser;
		try {
			parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");// 为Pull解释器设置要解析的XML数据
			int eventType = parser.getEventType();
			ManualListReferences currentent_mlr = null;

			// These values are not reset after an entry is added, so a ReferenceSet that omits a
			// tag reuses the previous set's value. The defaults below apply only until some set
			// supplies the tag.
			boolean start_flag = false;
			String model = null;
			int pre_size_w = 0;
			int pre_size_h = 0;
			int cap_size_w = 0;
			int cap_size_h = 0;

			Rect pre_area = null;
			Rect pre_frame = null;

			int picFormat = 0x0100;
			String whiteBalance = "auto";
			String focusMode = "auto";

			Log.i("XML", "parse is starting... eventType==" + eventType);
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// 判断当前事件是否为文档开始事件
					mlrList = new ArrayList<ManualListReferences>(); // 初始化ManualListReferences列表
					break;

				case XmlPullParser.START_TAG:
					// 判断当前事件是否为标签元素开始事件
					String localname = parser.getName();

					if (localname.equals(Str_ReferenceSet)) {
						start_flag = true;
						Log.i("XML", "START_TAG & start_flag = true! "
								+ " localname: " + localname);
					} else if (start_flag)
					{

						if (localname.equals(Str_model)) {
							// Attributes are read by position, not by name, so their order in the
							// XML matters. Model takes the first attribute.
							model = parser.getAttributeValue(0);
						}

						else if (localname.equals(Str_preSize)) {
							// The first attribute is the width and the second the height.
							pre_size_w = Integer.parseInt(parser
									.getAttributeValue(0));
							pre_size_h = Integer.parseInt(parser
									.getAttributeValue(1));
						}

						else if (localname.equals(Str_capSize)) {
							cap_size_w = Integer.parseInt(parser
									.getAttributeValue(0));
							cap_size_h = Integer.parseInt(parser
									.getAttributeValue(1));
						}

						else if (localname.equals(Str_preArea)) {
							int r1, r2, r3, r4;
							r1 = Integer.parseInt(parser.getAttributeValue(0));
							r2 = Integer.parseInt(parser.getAttributeValue(1));
							r3 = Integer.parseInt(parser.getAttributeValue(2));
							r4 = Integer.parseInt(parser.getAttributeValue(3));
							// The four attributes map in order to Rect(left, top, right, bottom).
							// For example, 0, 10, 640, 490 gives a rectangle 640 wide and 480
							// high.
							pre_area = new Rect(r1, r2, r3, r4);
						}

						else if (localname.equals(Str_preFrame)) {
							int r1, r2, r3, r4;
							r1 = Integer.parseInt(parser.getAttributeValue(0));
							r2 = Integer.parseInt(parser.getAttributeValue(1));
							r3 = Integer.parseInt(parser.getAttributeValue(2));
							r4 = Integer.parseInt(parser.getAttributeValue(3));
							pre_frame = new Rect(r1, r2, r3, r4);
						}

						else if (localname.equals(Str_PicFormat)) {
							picFormat = Integer.parseInt(parser
									.getAttributeValue(0));
						}

						else if (localname.equals(Str_WhiteBalance)) {
							whiteBalance = parser.getAttributeValue(0);
						}

						else if (localname.equals(Str_FocusMode)) {
							focusMode = parser.getAttributeValue(0);
						}
					}

					break;

				case XmlPullParser.END_TAG:
					localname = parser.getName();
					// start_flag ignores an end tag with no matching start. Clearing it makes
					// later child tags ignored until the next ReferenceSet.
					if (localname.equals(Str_ReferenceSet) && start_flag) {
						// Add the to list since it's parsed done
						
							currentent_mlr = new ManualListReferences(model,
									pre_size_w, pre_size_h, 
									cap_size_w, cap_size_h,
									pre_area, pre_frame, picFormat, whiteBalance, focusMode);

							mlrList.add(currentent_mlr);

						start_flag = false;
						Log.i("XML", "END_TAG & mList.add! " + " ");
					}

					break;
				}

				eventType = parser.next(); // 进入解析下一个事件
			}

		} catch (XmlPullParserException e) {
			Log.i("XML", " XmlPullParserException ");
			e.printStackTrace();

		} catch (IOException e) {
			Log.i("XML", " IOException ");
			e.printStackTrace();

		}
		return mlrList;
	}
}
