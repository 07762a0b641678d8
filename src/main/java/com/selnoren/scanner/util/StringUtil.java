/*
 * String helpers: full-width to half-width conversion, null-tolerant equality, taking the
 * right-hand end of a string, and swapping some full-width punctuation for ASCII.
 */
package com.selnoren.scanner.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 将全角的符号转化为英文的符号
     */
    public static String ToDBC(String input) {
        // A null input throws NullPointerException here.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, which becomes an ASCII space. 65281 to 65374 are the
            // full-width forms of ASCII 33 to 126, so subtracting 65248 maps, for example,
            // full-width A (65313) to 65.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static boolean isSame(String str, String str2) {

        if (str == null) {
            return str2 == null;
        }

        return str.equals(str2);
    }

    public static String right(String str, int len) {
        if (str == null) {
            return null;
        }

        if (len < 0) {
            return "";
        }

        // For example right("abcdef", 2) gives "ef". A len of 6 or more returns the whole string.
        if (str.length() <= len) {
            return str;
        }

        return str.substring(str.length() - len);
    }

    /**
     * 去除特殊标点符号
     */
    public static String stringFilter(String str) {
        // The search strings hold no regex metacharacters, so replaceAll acts as a literal
        // replace.
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");
        Pattern pat = Pattern.compile("[『』]");
        Matcher mat = pat.matcher(str);
        return mat.replaceAll("").trim();
    }

}
