// Working replacement for the maker's utility message texts: FlLocale.
package com.zentaria.util.methods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns a message key into readable text. A key is words joined by '_' and may carry arguments
 * after '#' (several are separated by '#'); each word "X" takes the next argument, and arguments
 * left over are appended. For example "Plot_X#3" gives "Plot 3".
 */
public final class FlLocale {
	private FlLocale() {
	}

	public static String getString(String key) {
		String[] parts = key.split("#", -1);
		List<String> args = new ArrayList<>(Arrays.asList(parts).subList(1, parts.length));
		StringBuilder sb = new StringBuilder();
		for (String word : parts[0].split("_")) {
			if (word.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append("X".equals(word) && !args.isEmpty() ? args.remove(0) : word);
		}
		for (String arg : args) {
			sb.append(' ').append(arg);
		}
		return sb.toString();
	}
}
