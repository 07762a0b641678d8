/*
 * Static helpers that check text: regex patterns for mobile numbers, email addresses and landline
 * numbers, and a sorted table of characters not allowed in file names that is searched by binary
 * search. It also builds a timestamp string with a random suffix. isMobile strips every non-digit
 * before matching, so spaces or dashes in the input do not matter.
 */
package com.selnoren.scanner.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressWarnings("SpellCheckingInspection")
public final class RegexUtil {

    /**
     * Kept in ascending order: control codes 0 to 31, then punctuation from '"' up to '|'.
     * isIllegalChar's binary search depends on this order, so a new entry placed out of order
     * would make lookups miss.
     */
    public static final int[] ILLEGAL_FILENAME_CHARS = {
            0, '\001', '\002', '\003', '\004', '\005', '\006', '\007', '\b', '\t',
            '\n', '\013', '\f', '\r', '\016', '\017', '\020', '\021', '\022', '\023',
            '\024', '\025', '\026', '\027', '\030', '\031', '\032', '\033', '\034', '\035',
            '\036', '\037', '\"', '*', '/', ':', '<', '>', '?', '\\', '|'
    };

    public static final String MOBILE = "(86)?1\\d{10}";//手机号
    public static final String REGEX_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    public static final String TELEPHONE = "(86)?0?[1-9]\\d{1,2}[1-9]\\d{6,7}";//座机号
    public static final SimpleDateFormat YMDHMS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private static final Random RANDOM = new Random();

    public static final String formatDate() {
        // The mask keeps the low 10 bits, so the suffix is 0 to 1023. It is appended straight
        // after the seconds with no separator.
        return (YMDHMS_FORMAT.format(new Date())) + (RANDOM.nextInt() & 0x3FF);
    }

    /**
     * 邮箱
     */
    public static final boolean isEmail(final String email) {
        // Inputs shorter than six characters are rejected before the regex runs.
        return (null != email && email.length() >= 6 && email.matches(REGEX_EMAIL));
    }

    public static final boolean isIllegalChar(char chr) {

        boolean found = false;
        int start = 0;
        int stop = (RegexUtil.ILLEGAL_FILENAME_CHARS.length - 1);

        // binary search over the sorted table
        while (start <= stop) {
            int pos = (start + stop) / 2;
            if (RegexUtil.ILLEGAL_FILENAME_CHARS[pos] < chr) {
                start = (pos + 1);
            } else {
                // This branch is reached only when the entry is not less than chr, so this test
                // means equal.
                if (RegexUtil.ILLEGAL_FILENAME_CHARS[pos] <= chr) {
                    found = true;
                    break;
                }
                stop = (pos - 1);
            }
        }

        return found;
    }

    /**
     * 手机号
     */
    public static final boolean isMobile(final String mobiles) {
        if (null == mobiles || mobiles.length() < 8) return false;
        StringBuilder builder = new StringBuilder(mobiles.length());
        for (int i = 0; i < mobiles.length(); i++) {
            char ch = mobiles.charAt(i);
            // For example "138-1234-5678" becomes "13812345678", which matches 1 followed by ten
            // digits. With a leading 86 the digit string is 13 long.
            if (ch >= '0' && ch <= '9') builder.append(ch);
        }
        if (builder.length() < 8) return false;
        String mobile = builder.toString();
        return mobile.matches(MOBILE);
    }
}
