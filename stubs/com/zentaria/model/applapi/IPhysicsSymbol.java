// Plain stand-in for the host program's model database: IPhysicsSymbol.
package com.zentaria.model.applapi;

import com.zentaria.util.methods.CsColor;

/** A marker a physics feature shows in the graphics. */
public interface IPhysicsSymbol {

	/** How the marker is drawn. */
	enum SymbolType {
		PLANES,
		CONNECTOR,
		JOINT,
		NORMAL,
		NORMAL_REVERSED,
		TANGENT,
		TANGENT_REVERSED
	}

	/** When the marker is shown. */
	enum SymbolVisibility {
		IF_ENABLED,
		WHEN_PHYSICS_SELECTED,
		IF_ENABLED_WHEN_PHYSICS_SELECTED,
		WHEN_SELECTED,
		IF_ENABLED_WHEN_SELECTED
	}

	/** Where on the boundary the marker sits. */
	enum BoundaryPosition {
		DEFAULT
	}

	/** Where the lines of a joint marker meet. */
	enum JointType {
		CENTROID_OF_SELECTED_ENTITIES,
		CENTROID_OF_DESTINATION,
		CENTROID_OF_SOURCE,
		USER_DEFINED
	}

	String[] getIcon();

	SymbolType getType();

	SymbolVisibility getVisibility();

	boolean showCoordSyst();

	/** Entity numbers (1-based) of selection index, one array per level. */
	int[][] getSelection(int index);

	double[][] getPlanesPoints();

	CsColor[] getPlanesColors();

	double[] getConnectorPosition();

	JointType getJointType();

	BoundaryPosition getBoundaryPosition();

	CsColor getArrowColor();
}
