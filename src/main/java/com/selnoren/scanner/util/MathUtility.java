/*
 * Cuts a double to n decimal places, either by truncating toward zero or by rounding through
 * formatted text.
 */
package com.selnoren.scanner.util;

import java.util.Locale;

public class MathUtility {

	// 用Math类
	public static double cutOutDecimal(double value, int n) {
		double p = Math.pow(10d, (double) n);
		// For example, -3.147 with n=2 gives -314.7, which is ceiled to -314, so the result is
		// -3.14.
		double v = value * p < 0 ? Math.ceil(value * p) : Math.floor(value * p);
		return v / p;
	}

	public static double cutOutDecimalRound(double value, int n) {
		String format = "%." + n + "f";
		// parseDouble expects '.' as decimal separator
		String ret = String.format(Locale.US, format, value);
		return Double.parseDouble(ret);
	}
}
