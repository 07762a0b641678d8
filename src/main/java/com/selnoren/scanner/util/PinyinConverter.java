package com.selnoren.scanner.util;

import android.content.Context;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin, on pinyin4j.
 */
public class PinyinConverter {

	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Loads pinyin4j's table once, so the first conversion on the UI thread is not slow.
	 */
	public static void init(Context context) {
		cnToSpell("\u4e2d");
	}

	public static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/**
	 * Full pinyin of each Chinese character (first reading, no tone); other characters are kept.
	 */
	public static String cnToSpell(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] spells = null;
			if (isChinese(c)) {
				try {
					spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					spells = null;
				}
			}
			if (spells != null && spells.length > 0) {
				sb.append(spells[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Upper-case initial of the text's pinyin, '#' when it is empty or does not start with a letter.
	 */
	public static char getFirstCharPinyin(String text) {
		if (TextUtils.isEmpty(text)) {
			return '#';
		}
		char c = Character.toUpperCase(cnToSpell(text.substring(0, 1)).charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}
}
