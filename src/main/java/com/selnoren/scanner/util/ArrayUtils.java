/*
 * Small null-tolerant helpers for string arrays, lists and view groups.
 */
package com.selnoren.scanner.util;

import android.view.ViewGroup;

import java.util.List;

public class ArrayUtils {

	/**
	 * Both the array and its elements must be non-null, since each element's equals is called with
	 * key.
	 */
	public static boolean contains(String[] array, String key) {
		boolean contains = false;
		for (String item : array) {
			if (item.equals(key)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public static String[] concat(String[] P, String[] Q) {
		String[] array = new String[P.length + Q.length];
		System.arraycopy(P, 0, array, 0, P.length);
		System.arraycopy(Q, 0, array, P.length, Q.length);
		return array;
	}

	/**
	 * Null elements are skipped and a null targetValue never matches, so -1 covers both absence
	 * and empty input.
	 */
	public static int indexOf(String[] array, String targetValue) {
		if (array == null || array.length == 0)
			return -1;
		for (int i = 0; i < array.length; i++) {
			String s = array[i];
			if (s != null && s.equals(targetValue))
				return i;
		}
		return -1;
	}

	public static boolean isEmpty(ViewGroup parent) {
		return parent == null || parent.getChildCount() == 0;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * An index past the end is clamped to the last element, so size 3 with i=5 returns element 2;
	 * a negative i is not clamped.
	 */
	public static <T> T safeGet(List<T> list, int i) {
		if (isEmpty(list))
			return null;
		else {
			if(i >= list.size()){
				i = list.size() - 1;
			}
			return list.get(i);
		}
	}

}
