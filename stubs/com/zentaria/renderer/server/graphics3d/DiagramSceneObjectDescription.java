// Plain stand-in for the host program's native renderer: DiagramSceneObjectDescription.
package com.zentaria.renderer.server.graphics3d;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values that describe one diagram object. */
public class DiagramSceneObjectDescription {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public void setStringValue(String key, String value) {
		values.put(key, value);
	}

	public void setIntegerValue(String key, int value) {
		values.put(key, value);
	}

	public void setFloatValue(String key, float value) {
		values.put(key, value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
