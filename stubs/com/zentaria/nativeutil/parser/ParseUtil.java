// Working replacement for the maker's utility number parsing: ParseUtil.
package com.zentaria.nativeutil.parser;

import com.zentaria.util.exceptions.FlException;

/** Parses numbers written with an optional unit in brackets, such as "2.5" or "2.5[mm]". */
public final class ParseUtil {
	/** Converts a value in a unit to the system's unit. */
	@FunctionalInterface
	public interface UnitConverter {
		double convert(double value, String unit);
	}

	private ParseUtil() {
	}

	/**
	 * The number in {@code text}; a unit in brackets is converted with the converter.
	 *
	 * @throws FlException if the text is not a number or has a unit but no converter is given.
	 */
	public static double parseDouble(String text, UnitConverter converter) {
		String t = text == null ? "" : text.trim();
		String unit = null;
		int open = t.indexOf('[');
		if (open >= 0 && t.endsWith("]")) {
			unit = t.substring(open + 1, t.length() - 1).trim();
			t = t.substring(0, open).trim();
		}
		double value;
		try {
			value = Double.parseDouble(t);
		} catch (NumberFormatException e) {
			throw new FlException("Invalid_number_X#" + text);
		}
		if (unit == null || unit.isEmpty()) {
			return value;
		}
		if (converter == null) {
			throw new FlException("No_unit_converter_for_X#" + unit);
		}
		return converter.convert(value, unit);
	}
}
