package com.selnoren.scanner.monitor.model;

/**
 * One listed app: url is its package, publisher its icon URL, priority the number of its icon
 * folder.
 */
public class JsonRecord {
	public String subtitle;
	public int priority;
	public String publisher;
	public String category;
	public String imageUrl;
	public String url;
}
