// Plain stand-in for the host program's model database: ViewOperationID.
package com.zentaria.model.operations.operationID;

/** Operation ids of views and their light features. */
public enum ViewOperationID {
	DIAGRAMVIEW,
	DIRECTIONALLIGHT,
	POINTLIGHT,
	SPOTLIGHT,
	HEADLIGHT
}
