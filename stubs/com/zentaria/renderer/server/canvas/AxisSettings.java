// Plain stand-in for the host program's native renderer: AxisSettings.
package com.zentaria.renderer.server.canvas;

import java.util.LinkedHashMap;
import java.util.Map;

/** Base of the axis settings a canvas accepts; holds each value given, by name. */
public abstract class AxisSettings {

	private final Map<String, Object> values = new LinkedHashMap<>();

	/** Stores one value under its name. */
	protected void put(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ValueText.of(values);
	}
}
