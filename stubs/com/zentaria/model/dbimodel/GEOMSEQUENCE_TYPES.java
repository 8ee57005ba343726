// Plain stand-in for the host program's model database: GEOMSEQUENCE_TYPES.
package com.zentaria.model.dbimodel;

/** Kinds of geometry sequence. */
public enum GEOMSEQUENCE_TYPES {
	STANDARD,
	WORK_PLANE,
	SUBSEQUENCE
}
