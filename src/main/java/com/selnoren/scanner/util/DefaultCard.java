/*
 * Renders a business-card image for a contact and writes it as a JPEG to the given path, returning
 * that path, or null on failure. It takes the display name, the first organization, the first
 * postal address and the first email, and sorts the phones into mobile, fax and other. The name
 * and job title are drawn right-aligned near x=750 on an 800x481 canvas over a drawable
 * background, with labeled fields stacked in a left column. The canvas is then scaled to 400x240
 * and saved. The running column heights and the label language live in static fields that are
 * reset at the start of each call, so calls must not overlap.
 */
package com.selnoren.scanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactUtils;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 生成空名片
 */
public class DefaultCard {
	
	/**
	 * Codes compared with PhoneData.getType(); any phone whose type matches none of them is
	 * treated as a work phone.
	 */
	public static final int TYPE_MOBILE = 2;// 手机
	public static final int TYPE_FAX_WORK = 4;// 工作传真
	public static final int TYPE_FAX_HOME = 5;// 家庭传真
	public static final int TYPE_WORK_MOBILE = 17;// 工作手机
	
	private static final int LEFT_START_Y = 170;// 左侧默认高度
	private static final int JOBTITLE_Y = 190;// 右侧默认高度
	
	private static final int LEFT_TITLE_START_X = 35;// 左侧标签默认起点坐标
	private static final int LEFT_CONTENT_START_X = 110;// 左侧内容默认起点坐标
	private static final int LEFT_VERTICAL_GAP = 30;// 左侧标签默认间隔
	private static final int RIGHT_X = 750;// 右侧默认横坐标
	private static final int RIGHT_VERTICAL_GAP = 50;// 右侧默认间隔
	
	/**
	 * Baseline of the next left-column line; every drawn line adds LEFT_VERTICAL_GAP (30), so the
	 * fourth line sits at 170 + 3*30 = 260.
	 */
	private static int left_y = LEFT_START_Y;// 左侧当前高度
	/**
	 * Baseline of the next job-title line; each line adds 50, and at most three are drawn, at 190,
	 * 240 and 290.
	 */
	private static int right_y = JOBTITLE_Y;// 右侧当前高度
	
	/**
	 * This sets the label language for the whole left column. It follows whichever of name or job
	 * title was drawn last. With neither present, it is false, as reset at the start of each call.
	 */
	private static boolean mIsEnglish = false;// 是否是英文
	
	/**
	 * 通过Contact对象生成一张名片
	 * 
	 * @param contact
	 *            联系人对象
	 * @param fileName
	 *            生成文件路径
	 * @return 生成的文件路径，失败时返回null
	 */
	public static String generateDefaultCard(Contact contact, String fileName) {
		Bitmap resize = null;
		Bitmap bp2 = null;
		FileOutputStream stream = null;
		
		if (null == contact || TextUtils.isEmpty(fileName)) {
			L.d("generateDefaultCard", "contact or fileName is null");
			return null;
		}
		
		// The static cursors and language flag keep their values from the previous call, so
		// without this reset each new card would start drawing where the last one ended.
		left_y = LEFT_START_Y;
		right_y = JOBTITLE_Y;
		mIsEnglish = false;
		
		String name = "";
		String jobTitle = "";
		String address = "";
		String postcode = "";
		String company = "";
		String email = "";
		String phoneWork = "";
		String phoneFaxWork = "";
		String phoneMobile = "";
		
		// 姓名
		if (null != contact.getName()) {
			name = contact.getName().getDisplayName();
		}
		// 职位、公司
		ArrayList<OrganizationData> organizationDatas = contact.getOrganizations();
		if (!ArrayUtils.isEmpty(organizationDatas)) {
			jobTitle = organizationDatas.get(0).getTitle();
			company = organizationDatas.get(0).getCompany();
		}
		// 地址
		ArrayList<PostalAddressData> postalAddressDatas = contact.getStructuredPostals();
		if (!ArrayUtils.isEmpty(postalAddressDatas)) {
			address = ContactUtils.formatAddress(postalAddressDatas.get(0));
			postcode = postalAddressDatas.get(0).getPostcode();
		}
		// 邮箱
		ArrayList<EmailData> emailDatas = contact.getEmails();
		if (!ArrayUtils.isEmpty(emailDatas)) {
			email = emailDatas.get(0).getAddress();
		}
		// 电话
		ArrayList<PhoneData> phoneDatas = contact.getPhones();
		if (!ArrayUtils.isEmpty(phoneDatas)) {
			// Keeps the last number seen in each category and stops once all three are filled; for
			// [mobile A, mobile B, work C, fax D] the result is mobile B, work C, fax D.
			for (int i = 0; i < phoneDatas.size(); i++) {
				int type = phoneDatas.get(i).getType();
				if ((type == TYPE_MOBILE || type == TYPE_WORK_MOBILE)) {
					phoneMobile = phoneDatas.get(i).getNumber();
				} else if ((type == TYPE_FAX_HOME || type == TYPE_FAX_WORK)) {
					phoneFaxWork = phoneDatas.get(i).getNumber();
				} else {
					phoneWork = phoneDatas.get(i).getNumber();
				}
				if (!TextUtils.isEmpty(phoneFaxWork) && !TextUtils.isEmpty(phoneMobile)
						&& !TextUtils.isEmpty(phoneWork)) {
					break;
				}
			}
		}
		
		// 默认画笔
		Paint pen = new Paint();
		// The name uses 70px right-aligned text, so its right edge ends at RIGHT_X regardless of
		// its length.
		pen.setTextSize(70);
		pen.setTextAlign(Paint.Align.RIGHT);
		pen.setColor(Color.BLACK);
		// 背景图
		bp2 = BitmapFactory.decodeResource(App.getInstance().getResources(),
				R.drawable.default_business_card_pic);
		// 底图
		Bitmap bpBm = Bitmap.createBitmap(800, 481, Bitmap.Config.RGB_565);
		// The background is drawn unscaled at the origin of the fixed 800x481 canvas, so any part
		// of it beyond that size is cut off.
		Canvas canvas = new Canvas(bpBm);
		canvas.drawBitmap(bp2, 0, 0, pen);
		
		// 画姓名
		if (!TextUtils.isEmpty(name)) {
			final int PERLINE_NAME_MAXCHAR_FORCHINESE = 8;
			final int PERLINE_NAME_MAXCHAR_FORENGLISH = 15;
			// Language is judged by the first character only, and the name is cut to 15 characters
			// if English or 8 otherwise; "Alexander Hamilton" becomes "Alexander Hamil".
			name = name.trim();
			if (isEnglish(name)) {
				mIsEnglish = true;
				if (name.length() > PERLINE_NAME_MAXCHAR_FORENGLISH) {
					name = name.substring(0, PERLINE_NAME_MAXCHAR_FORENGLISH);
				}
			} else {
				mIsEnglish = false;
				if (name.length() > PERLINE_NAME_MAXCHAR_FORCHINESE) {
					name = name.substring(0, PERLINE_NAME_MAXCHAR_FORCHINESE);
				}
			}
			canvas.drawText(name, RIGHT_X, 130, pen);
		}
		
		// 画职位
		final int PERLINE_MAX = 3;
		final int PERLINE_JOBTITLE_MAXCHAR_FORCHINESE = 8;
		final int PERLINE_JOBTITLE_MAXCHAR_FORENGLISH = 15;
		pen.setTextSize(40);
		if (!TextUtils.isEmpty(jobTitle)) {
			jobTitle = jobTitle.trim();
			if (isEnglish(jobTitle)) {
				mIsEnglish = true;
				// Only single spaces split the title: one word is chopped into 15-character
				// pieces, while several words are packed greedily, and either way at most
				// PERLINE_MAX (3) lines are drawn.
				String[] wordsArr = jobTitle.split(" ");
				if (wordsArr.length == 1) {
					ArrayList<String> jobTitles = simpleDraw(wordsArr[0], PERLINE_JOBTITLE_MAXCHAR_FORENGLISH);
					for (int i = 0; i < jobTitles.size(); i++) {
						if (i < PERLINE_MAX) {
							canvas.drawText(jobTitles.get(i), RIGHT_X, right_y, pen);
							right_y += RIGHT_VERTICAL_GAP;
						} else {
							break;
						}
					}
				} else {
					ArrayList<String> titleList = drawWords(wordsArr, PERLINE_JOBTITLE_MAXCHAR_FORENGLISH);
					for (int i = 0; i < titleList.size(); i++) {
						if (i < PERLINE_MAX) {
							canvas.drawText(titleList.get(i), RIGHT_X, right_y, pen);
							right_y += RIGHT_VERTICAL_GAP;
						} else {
							break;
						}
					}
				}
			} else {
				mIsEnglish = false;
				ArrayList<String> jobTitles = simpleDraw(jobTitle, PERLINE_JOBTITLE_MAXCHAR_FORCHINESE);
				for (int i = 0; i < jobTitles.size(); i++) {
					if (i < PERLINE_MAX) {
						canvas.drawText(jobTitles.get(i), RIGHT_X, right_y, pen);
						right_y += RIGHT_VERTICAL_GAP;
					} else {
						break;
					}
				}
			}
		}
		// Every remaining field uses 25px left-aligned text, with the label at x=35 and the
		// content at x=110 on the same baseline.
		pen.setTextSize(25);
		pen.setTextAlign(Paint.Align.LEFT);
		
		// 画地址
		final int PERLINE_MAX_OTHERS = 2;
		final int PERLINE_MAXCHAR_FORCHINESE = 12;
		final int PERLINE_MAXCHAR_FORENGLISH = 24;
		if (!TextUtils.isEmpty(address)) {
			address = address.trim();
			// The label language follows mIsEnglish from the name or title, while the layout of
			// the content is chosen by testing the content itself, so English labels can sit
			// beside Chinese text.
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_address_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_address), LEFT_TITLE_START_X, left_y, pen);
			}
			if (isEnglish(address)) {
				String[] wordsArr = address.split(" ");
				// A single-word English value may take up to PERLINE_MAX (3) lines, whereas the
				// other branches stop at PERLINE_MAX_OTHERS (2).
				if (wordsArr.length == 1) {
					ArrayList<String> strLine = simpleDraw(wordsArr[0], PERLINE_MAXCHAR_FORENGLISH);
					for (int i = 0; i < strLine.size(); i++) {
						if (i < PERLINE_MAX) {
							canvas.drawText(strLine.get(i), LEFT_CONTENT_START_X, left_y, pen);
							left_y += LEFT_VERTICAL_GAP;
						} else {
							break;
						}
					}
				} else {
					ArrayList<String> strLine = drawWords(wordsArr, PERLINE_MAXCHAR_FORENGLISH);
					for (int i = 0; i < strLine.size(); i++) {
						if (i < PERLINE_MAX_OTHERS) {
							canvas.drawText(strLine.get(i), LEFT_CONTENT_START_X, left_y, pen);
							left_y += LEFT_VERTICAL_GAP;
						} else {
							break;
						}
					}
				}
			} else {
				// Non-English text is cut into 12-character pieces, and only two lines are kept; a
				// 30-character address splits into 12+12+6, so the last 6 characters are not
				// drawn.
				ArrayList<String> strLine = simpleDraw(address, PERLINE_MAXCHAR_FORCHINESE);
				for (int i = 0; i < strLine.size(); i++) {
					if (i < PERLINE_MAX_OTHERS) {
						canvas.drawText(strLine.get(i), LEFT_CONTENT_START_X, left_y, pen);
						left_y += LEFT_VERTICAL_GAP;
					} else {
						break;
					}
				}
			}
		}
		
		// 画公司、单位
		if (!TextUtils.isEmpty(company)) {
			company = company.trim();
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_company_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_company), LEFT_TITLE_START_X, left_y, pen);
			}
			if (isEnglish(company)) {
				String[] wordsArr = company.split(" ");
				if (wordsArr.length == 1) {
					ArrayList<String> strLine = simpleDraw(wordsArr[0], PERLINE_MAXCHAR_FORENGLISH);
					for (int i = 0; i < strLine.size(); i++) {
						if (i < PERLINE_MAX) {
							canvas.drawText(strLine.get(i), LEFT_CONTENT_START_X, left_y, pen);
							left_y += LEFT_VERTICAL_GAP;
						} else {
							break;
						}
					}
				} else {
					ArrayList<String> strLine = drawWords(wordsArr, PERLINE_MAXCHAR_FORENGLISH);
					for (int i = 0; i < strLine.size(); i++) {
						if (i < PERLINE_MAX_OTHERS) {
							canvas.drawText(strLine.get(i), LEFT_CONTENT_START_X, left_y, pen);
							left_y += LEFT_VERTICAL_GAP;
						} else {
							break;
						}
					}
				}
			} else {
				ArrayList<String> strLine = simpleDraw(company, PERLINE_MAXCHAR_FORCHINESE);
				for (int i = 0; i < strLine.size(); i++) {
					if (i < PERLINE_MAX_OTHERS) {
						canvas.drawText(strLine.get(i), LEFT_CONTENT_START_X, left_y, pen);
						left_y += LEFT_VERTICAL_GAP;
					} else {
						break;
					}
				}
			}
		}
		
		// 画邮箱
		if (!TextUtils.isEmpty(email)) {
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_email_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_email), LEFT_TITLE_START_X, left_y, pen);
			}
			// The email, phone numbers and postcode are drawn on one line each, with no wrapping
			// or truncation.
			canvas.drawText(email, LEFT_CONTENT_START_X, left_y, pen);
			left_y += LEFT_VERTICAL_GAP;
		}
		// 画工作电话
		if (!TextUtils.isEmpty(phoneWork)) {
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_tel_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_tel), LEFT_TITLE_START_X, left_y, pen);
			}
			canvas.drawText(phoneWork, LEFT_CONTENT_START_X, left_y, pen);
			left_y += LEFT_VERTICAL_GAP;
		}
		// 画传真
		if (!TextUtils.isEmpty(phoneFaxWork)) {
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_fax_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_fax), LEFT_TITLE_START_X, left_y, pen);
			}
			canvas.drawText(phoneFaxWork, LEFT_CONTENT_START_X, left_y, pen);
			left_y += LEFT_VERTICAL_GAP;
		}
		// 画手机
		if (!TextUtils.isEmpty(phoneMobile)) {
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_mobile_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_mobile), LEFT_TITLE_START_X, left_y, pen);
			}
			canvas.drawText(phoneMobile, LEFT_CONTENT_START_X, left_y, pen);
			left_y += LEFT_VERTICAL_GAP;
		}
		// 画邮编
		if (!TextUtils.isEmpty(postcode)) {
			if (mIsEnglish) {
				canvas.drawText(App.getInstance().getString(R.string.default_card_postcode_en), LEFT_TITLE_START_X, left_y, pen);
			} else {
				canvas.drawText(App.getInstance().getString(R.string.default_card_postcode), LEFT_TITLE_START_X, left_y, pen);
			}
			canvas.drawText(postcode, LEFT_CONTENT_START_X, left_y, pen);
			left_y += LEFT_VERTICAL_GAP;
		}
		
		// 保存
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// 存储新合成的图片
		try {
			// An early return here or later still runs the finally block, so the bitmaps are
			// recycled on every path.
			File file = FileHelper.createFile(fileName);
			if (null == file) {
				return null;
			}
			stream = new FileOutputStream(file);
			// Only the scaled copy is written, at JPEG quality 100; the 800x481 canvas itself is
			// never saved.
			resize = Bitmap.createScaledBitmap(bpBm, 400, 240, true);
			resize.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			
			// A zero-length file counts as a failure and is removed, so the caller never receives
			// a path to an empty image.
			if (file.length() == 0) {
				file.delete();
				return null;
			}
		} catch (Exception e) {
			// Every exception gives the same null result; the cause is not logged.
			return null;
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (Exception e) {
					// ignore
				}
			}
			// All three bitmaps are recycled on success too, because the caller receives only the
			// file path.
			if (null != bpBm && !bpBm.isRecycled()) {
				bpBm.recycle();
			}
			if (null != bp2 && !bp2.isRecycled()) {
				bp2.recycle();
			}
			if (null != resize && !resize.isRecycled()) {
				resize.recycle();
			}
		}
		return fileName;
	}
	
	/**
	 * 判断传入的字符串是否为英文（首字符为英文字母或数字）
	 */
	private static boolean isEnglish(String str) {
		boolean isEnglish = false;
		if (!TextUtils.isEmpty(str)) {
			if ((str.charAt(0) >= 97 && str.charAt(0) <= 122)
					|| (str.charAt(0) >= 65 && str.charAt(0) <= 90)
					|| (str.charAt(0) >= 48 && str.charAt(0) <= 57)) {
				isEnglish = true;
			}
		}
		return isEnglish;
	}
	
	/**
	 * 简单的把一个字符串按照指定数量，平均分成多段，逐次放入list中
	 */
	private static ArrayList<String> simpleDraw(String value, int count) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i <= value.length() / count; i++) {
			if (i == value.length() / count) {
				if (!TextUtils.isEmpty(value.substring(i * count))) {
					list.add(value.substring(i * count));
				}
			} else {
				list.add(value.substring(i * count, count * (i + 1)));
			}
		}
		return list;
	}
	
	/**
	 * 将字符串数组中的内容，以空格分割，组合成新的字符串，逐次放入list集合中
	 */
	private static ArrayList<String> drawWords(String[] value, int count) {
		ArrayList<String> list = new ArrayList<String>();
		int index = 0;
		for (int i = 0; i < value.length; i++) {
			if (list.size() == index) {
				list.add(value[i]);
			} else {
				String temp = list.get(index);
				if ((temp + value[i]).length() < count) {
					list.set(index, temp + " " + value[i]);
				} else {
					index++;
					i--;
				}
			}
		}
		return list;
	}
}
