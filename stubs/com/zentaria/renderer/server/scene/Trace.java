// Plain stand-in for the host program's native renderer: Trace.
package com.zentaria.renderer.server.scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared call record of the renderer stand-ins. Each stand-in owns one Trace; every call that
 * changes what would be drawn becomes one line such as {@code GeomScene geom3d: clear()}. The
 * last {@link #KEEP} lines are kept for tests, and each line is printed when the system property
 * {@code zentaria.trace} is set.
 */
public final class Trace {

	/** How many call lines each stand-in keeps. */
	public static final int KEEP = 100;

	private final String owner;
	private final List<String> calls = new ArrayList<>();

	public Trace(String owner) {
		this.owner = owner;
	}

	/** Records (and, with zentaria.trace set, prints) one call with its arguments. */
	public synchronized void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(owner).append(": ").append(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				line.append(", ");
			}
			line.append(format(args[i]));
		}
		line.append(')');
		if (calls.size() == KEEP) {
			calls.remove(0);
		}
		calls.add(line.toString());
		if (Boolean.getBoolean("zentaria.trace")) {
			System.out.println("[renderer] " + line);
		}
	}

	/** The kept call lines, oldest first. */
	public synchronized List<String> getCalls() {
		return new ArrayList<>(calls);
	}

	private static String format(Object arg) {
		if (arg instanceof String) {
			return '"' + (String) arg + '"';
		}
		if (arg != null && arg.getClass().isArray()) {
			String s = Arrays.deepToString(new Object[] {arg});
			return s.substring(1, s.length() - 1);
		}
		return String.valueOf(arg);
	}
}
