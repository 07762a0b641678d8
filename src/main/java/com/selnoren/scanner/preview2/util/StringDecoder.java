package com.selnoren.scanner.preview2.util;

/**
 * Holder of the hidden-string hook: it decodes nothing and hands back what it is given.
 */
public final class StringDecoder {

	public static String decode(String text) {
		return text;
	}
}
