// Working replacement for the maker's utility bit set with levels: CsBitSet.
package com.zentaria.util.classes;

import java.util.Arrays;
import java.util.BitSet;

/**
 * A set of entity indices. Indices run from the lowest level up: a negative level bound opens
 * the levels below 0 (for example -1 for an exterior entity), otherwise the set starts at 0. The
 * length is the entity count the set was made for; it grows when a higher index is set.
 * <p>
 * Members are held in two ways: bits set one at a time ({@link #set(int)}, {@link #flip(int[])}
 * and the like), which are the raw members, and bits set in bulk by {@link #setAll(boolean)} and
 * {@link #fill(boolean, int)}. Queries see both. Every mutator that returns a boolean tells
 * whether the stored state changed.
 */
public class CsBitSet {
	/** Lowest index the set can hold (0, or the negative level bound). */
	private final int low;
	private final int levelBound;
	private final int entityType;
	private int length;
	/** Members set one at a time, stored at index - low. */
	private final BitSet raw = new BitSet();
	/** Members set in bulk, stored at index - low. */
	private final BitSet filled = new BitSet();

	/** A set for {@code size} indices from 0, without levels below 0. */
	public CsBitSet(int size) {
		this(0, size);
	}

	/**
	 * @param levelBound lowest level; below 0 the set also holds the indices from it to -1.
	 * @param entityType the entity count the set is made for, which is its length.
	 */
	public CsBitSet(int levelBound, int entityType) {
		this.levelBound = levelBound;
		this.low = Math.min(levelBound, 0);
		this.entityType = entityType;
		this.length = Math.max(entityType, 0);
	}

	/** The entity count the set was made for. */
	public int getEntityType() {
		return entityType;
	}

	private int pos(int index) {
		if (index < low) {
			throw new IndexOutOfBoundsException("Index " + index + " is below the lowest level " + low);
		}
		if (index >= length) {
			length = index + 1;
		}
		return index - low;
	}

	private int end() {
		return length - low;
	}

	public boolean get(int index) {
		if (index < low) {
			return false;
		}
		int p = index - low;
		return raw.get(p) || filled.get(p);
	}

	/** Sets or clears one index; returns true if its membership changed. */
	public boolean set(int index, boolean on) {
		if (on == get(index)) {
			return false;
		}
		int p = pos(index);
		if (on) {
			raw.set(p);
		} else {
			raw.clear(p);
			filled.clear(p);
		}
		return true;
	}

	/** Sets or clears the given indices; returns true if any membership changed. */
	public boolean set(int[] indices, boolean on) {
		boolean changed = false;
		for (int index : indices) {
			changed |= set(index, on);
		}
		return changed;
	}

	public void set(int index) {
		set(index, true);
	}

	public void set(int[] indices) {
		set(indices, true);
	}

	public void setBit(int index) {
		set(index, true);
	}

	public void setBits(int[] indices) {
		set(indices, true);
	}

	/** Toggles each given index (an index given twice toggles twice). */
	public void flip(int[] indices) {
		for (int index : indices) {
			set(index, !get(index));
		}
	}

	/** Sets (in bulk) or clears every index from the lowest level to the end. */
	public boolean setAll(boolean on) {
		return fill(on, low);
	}

	/**
	 * Sets (in bulk) or clears every index from {@code from} to the end; the raw members there
	 * are replaced by the bulk setting.
	 */
	public boolean fill(boolean on, int from) {
		int start = Math.max(from, low) - low;
		BitSet oldRaw = (BitSet) raw.clone();
		BitSet oldFilled = (BitSet) filled.clone();
		raw.clear(start, Math.max(raw.length(), start));
		if (on) {
			filled.set(start, Math.max(end(), start));
		} else {
			filled.clear(start, Math.max(filled.length(), start));
		}
		return !raw.equals(oldRaw) || !filled.equals(oldFilled);
	}

	/**
	 * Cuts the set at a level: clears every member at index {@code level} and below (the levels
	 * below 0). Returns true if that changed the set.
	 */
	public boolean setLevel(int level) {
		if (level < low) {
			return false;
		}
		int stop = level - low + 1;
		boolean changed = raw.get(0, stop).cardinality() > 0 || filled.get(0, stop).cardinality() > 0;
		raw.clear(0, stop);
		filled.clear(0, stop);
		return changed;
	}

	/** Removes every member; returns true if there were any. */
	public boolean clearAll() {
		boolean changed = !raw.isEmpty() || !filled.isEmpty();
		raw.clear();
		filled.clear();
		return changed;
	}

	public void clear() {
		clearAll();
	}

	public CsBitSet copy() {
		CsBitSet c = new CsBitSet(levelBound, entityType);
		c.length = length;
		c.raw.or(raw);
		c.filled.or(filled);
		return c;
	}

	private BitSet members() {
		BitSet m = (BitSet) raw.clone();
		m.or(filled);
		return m;
	}

	/** Members of this set and of {@code other} as a new set. */
	public CsBitSet and(CsBitSet other) {
		CsBitSet r = blank(other);
		for (int index : getIndices()) {
			if (other.get(index)) {
				r.set(index);
			}
		}
		return r;
	}

	/** Members of this set or of {@code other} as a new set. */
	public CsBitSet or(CsBitSet other) {
		CsBitSet r = blank(other);
		r.set(getIndices());
		r.set(other.getIndices());
		return r;
	}

	/** Members of this set that are not in {@code other}, as a new set. */
	public CsBitSet andNot(CsBitSet other) {
		CsBitSet r = blank(other);
		r.set(getIndicesExcluding(other));
		return r;
	}

	private CsBitSet blank(CsBitSet other) {
		CsBitSet r = new CsBitSet(Math.min(levelBound, other.levelBound), entityType);
		r.length = Math.max(length, other.length);
		return r;
	}

	/** All members in ascending order. */
	public int[] getIndices() {
		return toIndexArray(low);
	}

	/** All members in ascending order. */
	public int[] getSetBits() {
		return toIndexArray(low);
	}

	/** Members from index {@code from} up, ascending. */
	public int[] getSetBits(int from) {
		return toIndexArray(from);
	}

	/** Members from index {@code from} up, ascending. */
	public int[] toIndexArray(int from) {
		BitSet m = members();
		int start = Math.max(from, low) - low;
		return m.stream().filter(p -> p >= start).map(p -> p + low).toArray();
	}

	/** The members set one at a time (not those set in bulk), ascending. */
	public int[] getRawIndices() {
		return raw.stream().map(p -> p + low).toArray();
	}

	/** Members that are not in {@code other}, ascending. */
	public int[] getIndicesExcluding(CsBitSet other) {
		return getSetBitsNotIn(other, low);
	}

	/** Members from index {@code from} up that are not in {@code other}, ascending. */
	public int[] getSetBitsNotIn(CsBitSet other, int from) {
		int[] all = toIndexArray(from);
		return Arrays.stream(all).filter(i -> !other.get(i)).toArray();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CsBitSet)) {
			return false;
		}
		CsBitSet b = (CsBitSet) o;
		return low == b.low && raw.equals(b.raw) && filled.equals(b.filled);
	}

	@Override
	public int hashCode() {
		return 31 * (31 * low + raw.hashCode()) + filled.hashCode();
	}
}
