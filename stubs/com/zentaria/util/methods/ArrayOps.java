// Working replacement for the maker's utility array operations: ArrayOps.
package com.zentaria.util.methods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/** Operations on int, double and object arrays. Results are new arrays. */
public final class ArrayOps {
	private ArrayOps() {
	}

	/** The values start, start + step, ... up to and including end. */
	public static int[] range(int start, int step, int end) {
		if (step == 0) {
			throw new IllegalArgumentException("Step must not be zero");
		}
		int n = (end - start) / step + 1;
		if (n <= 0 || (step > 0 && end < start) || (step < 0 && end > start)) {
			return new int[0];
		}
		int[] r = new int[n];
		for (int i = 0; i < n; i++) {
			r[i] = start + i * step;
		}
		return r;
	}

	/** Each value plus {@code delta}. */
	public static int[] add(int[] values, int delta) {
		int[] r = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			r[i] = values[i] + delta;
		}
		return r;
	}

	/** Each value plus {@code delta}. */
	public static int[] addToEach(int[] values, int delta) {
		return add(values, delta);
	}

	/** Each value shifted by {@code delta}. */
	public static int[] offset(int[] values, int delta) {
		return add(values, delta);
	}

	/** The values of {@code a} that are not in {@code b}, in the order of {@code a}. */
	public static int[] difference(int[] a, int[] b) {
		Set<Integer> drop = toSet(b);
		return Arrays.stream(a).filter(v -> !drop.contains(v)).toArray();
	}

	/** The values of {@code a} that are not in {@code b}, in the order of {@code a}. */
	public static int[] subtract(int[] a, int[] b) {
		return difference(a, b);
	}

	/** The elements of {@code a} that are not in {@code b}, in the order of {@code a}. */
	public static <T> T[] difference(T[] a, T[] b) {
		Set<T> drop = new HashSet<>(Arrays.asList(b));
		List<T> keep = new ArrayList<>();
		for (T t : a) {
			if (!drop.contains(t)) {
				keep.add(t);
			}
		}
		return keep.toArray(Arrays.copyOf(a, 0));
	}

	/** The values of {@code a} that are also in {@code b}, in the order of {@code a}. */
	public static int[] intersect(int[] a, int[] b) {
		Set<Integer> keep = toSet(b);
		return Arrays.stream(a).filter(keep::contains).toArray();
	}

	/** The distinct values of both arrays, ascending. */
	public static int[] union(int[] a, int[] b) {
		TreeSet<Integer> all = new TreeSet<>();
		for (int v : a) {
			all.add(v);
		}
		for (int v : b) {
			all.add(v);
		}
		return all.stream().mapToInt(Integer::intValue).toArray();
	}

	public static <T> boolean contains(T[] array, T value) {
		return indexOf(array, value) >= 0;
	}

	/** Position of the first element equal to {@code value}, or -1. */
	public static <T> int indexOf(T[] array, T value) {
		for (int i = 0; i < array.length; i++) {
			if (Objects.equals(array[i], value)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean containsTrue(boolean[] values) {
		for (boolean v : values) {
			if (v) {
				return true;
			}
		}
		return false;
	}

	public static double[] toDoubleArray(float[] values) {
		double[] r = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			r[i] = values[i];
		}
		return r;
	}

	private static Set<Integer> toSet(int[] values) {
		Set<Integer> s = new LinkedHashSet<>();
		for (int v : values) {
			s.add(v);
		}
		return s;
	}
}
