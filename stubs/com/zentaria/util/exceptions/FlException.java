// Working replacement for the maker's utility program exception: FlException.
package com.zentaria.util.exceptions;

import com.zentaria.util.methods.FlLocale;

import java.util.ArrayList;
import java.util.List;

/**
 * An error with a message key (see {@link FlLocale}) and named parameters. The message is the
 * readable text of the key followed by the parameters as "name: value".
 */
public class FlException extends RuntimeException {
	private final List<String[]> parameters = new ArrayList<>();

	public FlException(String key) {
		super(key);
	}

	/** Adds a named parameter, for example the file the error is about. */
	public void addParameterPair(String name, String value) {
		parameters.add(new String[] {name, value});
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder(FlLocale.getString(String.valueOf(super.getMessage())));
		for (String[] p : parameters) {
			sb.append("\n").append(FlLocale.getString(p[0])).append(": ").append(p[1]);
		}
		return sb.toString();
	}
}
