// Plain stand-in for the host program's model database: GeomManagerNative.
package com.zentaria.model.dbimodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The geometry kernel's services for a sequence. */
public class GeomManagerNative {

	/**
	 * Maps selections from old objects to new ones: each new object gets the selection of the old
	 * object with the same associative ids, else none.
	 */
	public int[][] mapEntities(int[][] oldAssocs, int[][] selections, int topoLevel, int sdim, int[][] extraAssocs,
			int[][] newAssocs, int flags) {
		int[][] result = new int[newAssocs.length][];
		for (int j = 0; j < newAssocs.length; j++) {
			result[j] = new int[0];
			for (int i = 0; i < oldAssocs.length; i++) {
				if (Arrays.equals(oldAssocs[i], newAssocs[j])) {
					result[j] = selections[i].clone();
					break;
				}
			}
		}
		return result;
	}

	/** The indices of the new objects whose associative ids are those of an old object. */
	public int[] mapObjects(int[][] oldAssocs, int[][] extraAssocs, int[][] newAssocs, boolean all) {
		List<Integer> found = new ArrayList<Integer>();
		for (int j = 0; j < newAssocs.length; j++) {
			for (int[] old : oldAssocs) {
				if (Arrays.equals(old, newAssocs[j])) {
					found.add(j);
					break;
				}
			}
		}
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = found.get(i);
		}
		return result;
	}
}
