// Plain stand-in for the host program's model database: PropFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.EventManagerWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A feature of some operation with named properties. Values are kept as strings: booleans as
 * "on"/"off", arrays as comma-separated lists. Reading a property that was never set throws.
 */
public class PropFeature extends PrimitiveModelEntity {
	private final String operationID;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public PropFeature(String tag, String operationID) {
		super(tag);
		this.operationID = operationID;
	}

	public String getOperationID() {
		return operationID;
	}

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}

	public String getString(String name) {
		String value = properties.get(name);
		if (value == null) {
			throw new IllegalArgumentException("Unknown property " + name + " of " + tag());
		}
		return value;
	}

	public boolean getBoolean(String name) {
		String value = getString(name);
		return "on".equals(value) || "true".equals(value);
	}

	public double getDouble(String name) {
		return Double.parseDouble(getString(name).trim());
	}

	public double[] getDoubleArray(String name) {
		String value = getString(name).trim();
		if (value.isEmpty()) {
			return new double[0];
		}
		String[] parts = value.split("\\s*,\\s*");
		double[] result = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Double.parseDouble(parts[i]);
		}
		return result;
	}

	/** Sets the property and announces a PROPERTY event for it. */
	public void set(String name, String value) {
		properties.put(name, value);
		changed(name);
	}

	public void set(String name, boolean value) {
		set(name, value ? "on" : "off");
	}

	/** Sets the property on this client only, without announcing it. */
	public void safeSetLocalProperty(String name, boolean value) {
		properties.put(name, value ? "on" : "off");
	}

	/** The properties with their values, as text. */
	String propertiesText() {
		return properties.toString();
	}

	/** Called after each announced change of a property. */
	protected void changed(String name) {
		EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.PROPERTY, name, null);
	}
}
