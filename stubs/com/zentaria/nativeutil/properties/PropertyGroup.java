// Plain stand-in for the host program's native renderer data: PropertyGroup.
package com.zentaria.nativeutil.properties;

import java.util.Map;

/** A group of named properties with its annotations; a group is itself a property of its parent. */
public class PropertyGroup extends Property {
	private final Map<String, Property> properties;
	private final PropAnnotationInfo annotations;

	public PropertyGroup(Map<String, Property> properties, PropAnnotationInfo annotations) {
		super(null, null, annotations);
		this.properties = properties;
		this.annotations = annotations;
	}

	/** The property of that name, or null. */
	public Property getFromAllProperty(String name) {
		return properties.get(name);
	}

	public boolean getBoolean(String name) {
		return properties.get(name).getBoolean();
	}

	public PropAnnotationInfo getAnnotations() {
		return annotations;
	}
}
