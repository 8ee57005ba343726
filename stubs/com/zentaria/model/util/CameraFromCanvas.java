// Plain stand-in for the host program's model database: CameraFromCanvas.
package com.zentaria.model.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Camera values read from a canvas, by property name, to be stored on a view feature. */
public class CameraFromCanvas {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, String> hidden = new LinkedHashMap<>();

	public void set(String name, double value) {
		values.put(name, value);
	}

	public void set(String name, double[] value) {
		values.put(name, value.clone());
	}

	/** Marks hiddenName as the hidden copy of the property name. */
	public void setHidden(String hiddenName, String name) {
		hidden.put(hiddenName, name);
	}

	/** The values set, by property name, in the order they were set. */
	public Map<String, Object> getValues() {
		return Collections.unmodifiableMap(values);
	}

	/** The hidden property names set, each with the property it copies. */
	public Map<String, String> getHidden() {
		return Collections.unmodifiableMap(hidden);
	}
}
