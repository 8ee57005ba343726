// Plain stand-in for the host program's model database: PostOperationID.
package com.zentaria.model.operations.operationID;

/** Operation ids of result plot groups. */
public enum PostOperationID {
	PLOTGROUP1D,
	POLARGROUP,
	SMITHGROUP;

	/** Operation ids of the plot groups that come with their own view. */
	public static final String[] BUILTIN_VIEW_PLOTGROUPS = {
		PLOTGROUP1D.toString(), POLARGROUP.toString(), SMITHGROUP.toString()
	};
}
