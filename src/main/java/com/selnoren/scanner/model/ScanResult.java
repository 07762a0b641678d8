package com.selnoren.scanner.model;

/**
 * Settings of a promo hint: limit is the seconds before it may be closed, count numbers its page
 * images.
 */
public class ScanResult {
	public int limit;
	public int count;
}
