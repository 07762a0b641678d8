/*
 * Hashes strings into lowercase hexadecimal. SHA1 digests the string's bytes in the platform
 * default charset, while md5Reverse lowercases and reverses the string and then digests its UTF-8
 * bytes. Both produce their text through toHexString.
 */
package com.selnoren.scanner.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 提供各种数据编码
 * */
public final class EncryptUtil {
	private static final String TAG = "EncryptUtil";

	/**
	 * 生成SHA1哈希码并转换成16进制编码
	 * 
	 * @param bytesStr
	 *            待编码的字符串
	 * @return 16进制编码的哈希值，失败时返回空字符串
	 */
	public static final String SHA1(String bytesStr) {
		String sha = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently between devices, and a null argument throws rather than returning "".
			digest.update(bytesStr.getBytes());
			byte messageDigest[] = digest.digest();
			sha = toHexString(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			L.e(TAG, "SHA1: " + e.getLocalizedMessage());
		}
		return sha;
	}

	/**
	 * 将字符串转为小写并反转后，生成MD5哈希码并转换成16进制编码
	 * 
	 * @param str
	 *            待编码的字符串
	 * @return 16进制编码的哈希值，输入为空或失败时返回null
	 */
	public static final String md5Reverse(String str) {
		String md5 = null;
		if (!TextUtils.isEmpty(str)) {
			// "AbC" is hashed as "cba"; toLowerCase() follows the default locale.
			str = str.toLowerCase();
			str = new StringBuilder(str).reverse().toString();
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(str.getBytes("utf-8"));
				byte messageDigest[] = digest.digest();
				md5 = toHexString(messageDigest);
			} catch (NoSuchAlgorithmException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return md5;
	}

	private static String toHexString(byte[] bytes) {
		if (null != bytes) {
			StringBuilder hexString = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The mask turns each signed byte into 0–255, and a single digit gets a leading
				// zero (10 becomes "0a", -1 becomes "ff"), so output is 40 characters for SHA-1
				// and 32 for MD5.
				String hex = Integer.toString(b & 0xff, 16);
				if (hex.length() == 1) {
					hexString.append("0");
				}
				hexString.append(hex);
			}
			return hexString.toString();
		}
		return null;
	}
}
