// Plain stand-in for the host program's native renderer: ValueText.
package com.zentaria.renderer.server.canvas;

import java.util.Arrays;
import java.util.Map;

/** Writes named setting values as text, arrays included, for call lines. */
final class ValueText {

	private ValueText() {
	}

	static String of(Map<String, Object> values) {
		StringBuilder s = new StringBuilder("{");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (s.length() > 1) {
				s.append(", ");
			}
			String v = Arrays.deepToString(new Object[] {e.getValue()});
			s.append(e.getKey()).append('=').append(v, 1, v.length() - 1);
		}
		return s.append('}').toString();
	}
}
