/*
 * Finds the location for a phone number. The digits are extracted and classified first. Only
 * mobile numbers are resolved, using their first seven digits as the key into the shared
 * AttributionIndex. Fixed-line and invalid numbers return null.
 */
package com.selnoren.scanner.db.attribution;

import com.selnoren.scanner.util.L;

public class AttributionQuery {

    /**
     * Collects the digits of the number into fix.
     * Returns 0 for a mobile number (country code 86 removed), 1 for a fixed-line number, -1 otherwise.
     */
    private static int validatePhone(String phome, StringBuilder fix) {
        // This length check runs on the raw text, before separators are stripped.
        if (phome == null || phome.length() < 9)
            return -1;
        for (int i = 0; i < phome.length(); i++) {
            char ch = phome.charAt(i);
            if (ch < '0' || ch > '9')
                continue;
            fix.append(ch);
        }
        if (fix.length() < 9)
            return -1;
        String number = fix.toString();
        if (number.matches("(86)?1\\d{10}")) {
            // Thirteen digits means the optional 86 matched. Example: "+86 138-0013-8000" becomes
            // 8613800138000, then 13800138000.
            if (fix.length() == 13)
                fix.delete(0, 2);
            return 0;
        }
        if (!number.matches("(86)?0?[1-9]\\d{1,2}[1-9]\\d{6,7}")) {
            return -1;
        }
        return 1;
    }

    public static final String queryLocation(String numberStr) {
        StringBuilder fix = new StringBuilder();
        int type = validatePhone(numberStr, fix);
        L.d("AttributionQuery", "query " + numberStr + type);
        if (type != -1) {
            if (type == 0) {
                // Example: 13800138000 gives the lookup key 1380013.
                int number = Integer.parseInt(fix.substring(0, 7));
                AttributionIndex index = AttributionIndex.getInstance();
                return index.getAttribution(number);
            }
        }
        return null;
    }

}
