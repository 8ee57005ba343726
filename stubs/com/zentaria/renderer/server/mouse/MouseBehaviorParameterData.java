// Plain stand-in for the host program's native renderer: MouseBehaviorParameterData.
package com.zentaria.renderer.server.mouse;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values sent to a mouse behaviour. */
public class MouseBehaviorParameterData {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public void set(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
