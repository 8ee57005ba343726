// Plain stand-in for the host program's model database: ImagePresets.
package com.zentaria.model.results;

import com.zentaria.nativeutil.properties.PropertyGroup;

import java.util.HashMap;
import java.util.Map;

/** Image export presets, one property group per size name. */
public class ImagePresets {
	private final Map<String, PropertyGroup> presets = new HashMap<>();

	public void setPreset(String size, PropertyGroup props) {
		presets.put(size, props);
	}
}
