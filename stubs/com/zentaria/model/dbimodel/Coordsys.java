// Plain stand-in for the host program's model database: Coordsys.
package com.zentaria.model.dbimodel;

import com.zentaria.model.operations.ICoordsysOperation;
import com.zentaria.nativeutil.parser.ParseUtil;

import java.util.Arrays;

/** A coordinate system of the model: its operation, coordinate names and properties. */
public class Coordsys extends PropFeature {
	private final ICoordsysOperation operation;
	private final String[] coord;
	private final String[] outOfPlane;
	private ParseUtil.UnitConverter converter;

	/** outOfPlane names the coordinates that leave the plane of a 2D geometry. */
	public Coordsys(String tag, String operationID, ICoordsysOperation operation, String[] coord, String[] outOfPlane) {
		super(tag, operationID);
		this.operation = operation;
		this.coord = coord.clone();
		this.outOfPlane = outOfPlane.clone();
	}

	public ICoordsysOperation getOperation() {
		return operation;
	}

	public String[] coord() {
		return coord.clone();
	}

	public String[] outOfPlane() {
		return outOfPlane.clone();
	}

	/** The converter of values with units to the system's unit, or null when none was given. */
	public ParseUtil.UnitConverter getConverter() {
		return converter;
	}

	public void setConverter(ParseUtil.UnitConverter converter) {
		this.converter = converter;
	}

	/** A key that changes whenever the coordinate system does. */
	public String generateKey() {
		return tag() + getOperationID() + Arrays.toString(coord) + propertiesText();
	}
}
