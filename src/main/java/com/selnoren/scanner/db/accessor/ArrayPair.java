/*
 * Holds two arrays, of possibly different element types, as public fields.
 */
package com.selnoren.scanner.db.accessor;

public class ArrayPair<T1, T2> {
	public T1[] first;
	public T2[] second;
}
