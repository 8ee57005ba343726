// Plain stand-in for the host program's native renderer data: RenderUpdateInfo.
package com.zentaria.nativeutil.data;

/** What changed in a geometry sequence's drawing: ids to remove and objects to draw. */
public class RenderUpdateInfo {
	public boolean removeAll;
	public int[] removedIds;
	public RenderDrawInfo[] drawInfos = new RenderDrawInfo[0];

	/** One object to draw, with what its selection model needs. */
	public static class RenderDrawInfo {
		public RenderDraw renderData;
		public int[] nEntities;
		public int firstDim;
		public String featureTag;
		public String objectTag;
	}
}
