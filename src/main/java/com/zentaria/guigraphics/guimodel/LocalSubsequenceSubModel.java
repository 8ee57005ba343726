package com.zentaria.guigraphics.guimodel;

/**
 *    The submodel for local geometry subsequences.
 */
public interface LocalSubsequenceSubModel extends SubModel {
	
}
