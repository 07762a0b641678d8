/*
 * A serializable label/content pair, stored as one custom row of a profile.
 */
package com.selnoren.scanner.ecard;

import java.io.Serializable;

public class CustomField implements Serializable {

	private static final long serialVersionUID = 1L;
	public String label;
	public String content;
}
