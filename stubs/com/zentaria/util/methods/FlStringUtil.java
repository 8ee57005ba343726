// Working replacement for the maker's utility string operations: FlStringUtil.
package com.zentaria.util.methods;

import java.util.Arrays;
import java.util.Objects;

/** Operations on strings and string arrays. Results are new arrays. */
public final class FlStringUtil {
	private FlStringUtil() {
	}

	public static boolean contains(String[] array, String value) {
		return indexOf(array, value) >= 0;
	}

	/** Position of the first element equal to {@code value}, or -1. */
	public static int indexOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (Objects.equals(array[i], value)) {
				return i;
			}
		}
		return -1;
	}

	/** The array without the element at {@code index}. */
	public static String[] removeString(String[] array, int index) {
		String[] r = new String[array.length - 1];
		System.arraycopy(array, 0, r, 0, index);
		System.arraycopy(array, index + 1, r, index, array.length - index - 1);
		return r;
	}

	/** The elements of {@code a} followed by those of {@code b}. */
	public static String[] concatArrays(String[] a, String[] b) {
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** The text after the last dot of the file name, or "" when it has none. */
	public static String getExtension(String filename) {
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		int dot = filename.lastIndexOf('.');
		return dot > slash ? filename.substring(dot + 1) : "";
	}
}
