package com.selnoren.scanner.market.util;

import java.security.MessageDigest;

public class KeyUtil {

	/** The MD5 of the key in hex, used as a file name. */
	public static String toCacheKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
