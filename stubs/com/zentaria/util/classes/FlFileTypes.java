// Working replacement for the maker's utility file type description: FlFileTypes.
package com.zentaria.util.classes;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A file type as written in file dialogs: a plain extension ("png", ".png") or a description
 * with patterns ("Image (*.png;*.jpg)").
 */
public class FlFileTypes {
	private static final Pattern PATTERN = Pattern.compile("\\*\\.(\\w+)");
	private final String type;

	public FlFileTypes(String type) {
		this.type = type.trim();
	}

	/** The first extension of the type, lowercased and without the dot. */
	public String getFirstExtension() {
		Matcher m = PATTERN.matcher(type);
		String ext = m.find() ? m.group(1) : (type.startsWith(".") ? type.substring(1) : type);
		if (!ext.matches("\\w+")) {
			throw new IllegalArgumentException("No file extension in file type '" + type + "'");
		}
		return ext.toLowerCase(Locale.ENGLISH);
	}
}
