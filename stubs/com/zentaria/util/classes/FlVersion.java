// Working replacement for the maker's utility program version: FlVersion.
package com.zentaria.util.classes;

/**
 * The program's version: the system property zentaria.version, else the implementation version
 * in the manifest of the jar this class came from, else "unknown".
 */
public class FlVersion {
	private final String version;

	private FlVersion(String version) {
		this.version = version;
	}

	public static FlVersion currentVersion() {
		String v = System.getProperty("zentaria.version");
		if (v == null) {
			v = FlVersion.class.getPackage().getImplementationVersion();
		}
		return new FlVersion(v != null ? v : "unknown");
	}

	@Override
	public String toString() {
		return version;
	}
}
