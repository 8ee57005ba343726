// Working replacement for the maker's utility growable int list: IntList.
package com.zentaria.util.classes;

import java.util.Arrays;

/** A growable list of ints. */
public class IntList {
	private int[] data;
	private int size;

	public IntList() {
		data = new int[8];
	}

	/** A list holding a copy of the given values. */
	public IntList(int[] values) {
		data = Arrays.copyOf(values, Math.max(values.length, 8));
		size = values.length;
	}

	public void add(int value) {
		if (size == data.length) {
			data = Arrays.copyOf(data, data.length * 2);
		}
		data[size++] = value;
	}

	public int size() {
		return size;
	}

	public void clear() {
		size = 0;
	}

	/** The values as a new array. */
	public int[] toArray() {
		return Arrays.copyOf(data, size);
	}

	/** Lists are equal when they hold the same values in the same order. */
	@Override
	public boolean equals(Object o) {
		return o instanceof IntList && Arrays.equals(toArray(), ((IntList) o).toArray());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(toArray());
	}
}
