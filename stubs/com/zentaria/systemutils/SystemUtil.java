// Working replacement for the maker's utility system information: SystemUtil.
package com.zentaria.systemutils;

import java.io.File;
import java.io.IOException;

/**
 * Facts about the running client. It answers as a plain desktop client; each flag can be turned
 * on with a system property (for example -Dzentaria.diag=true).
 */
public final class SystemUtil {
	private SystemUtil() {
	}

	/** "JAVADESKTOP", or the value of zentaria.clienttype. */
	public static String getClientType() {
		return System.getProperty("zentaria.clienttype", "JAVADESKTOP");
	}

	/** True unless zentaria.nodesktop is set. */
	public static boolean clientHasDesktop() {
		return !Boolean.getBoolean("zentaria.nodesktop");
	}

	/** Web client (zentaria.rwt). */
	public static boolean isRWT() {
		return Boolean.getBoolean("zentaria.rwt");
	}

	/** Cluster run (zentaria.cluster). */
	public static boolean isCluster() {
		return Boolean.getBoolean("zentaria.cluster");
	}

	/** Diagram client (zentaria.diag). */
	public static boolean isDiag() {
		return Boolean.getBoolean("zentaria.diag");
	}

	/** Geometry sketch client (zentaria.geomsketch). */
	public static boolean isGeomSketch() {
		return Boolean.getBoolean("zentaria.geomsketch");
	}

	/** CAD desktop client (zentaria.caddesktop). */
	public static boolean isCadDesktop() {
		return Boolean.getBoolean("zentaria.caddesktop");
	}

	/** The folder for the application's documents: zentaria.appdocs, else the user's home. */
	public static String getAppDocsPath() {
		return System.getProperty("zentaria.appdocs", System.getProperty("user.home"));
	}

	public static String getClientFileSeparator() {
		return File.separator;
	}

	/** Creates a new empty temporary file with the given suffix and returns its path. */
	public static String getTempFilePath(String suffix) throws IOException {
		File f = File.createTempFile("zentaria", suffix);
		f.deleteOnExit();
		return f.getPath();
	}
}
