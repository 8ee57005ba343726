// Working replacement for the maker's utility export file service: ExportFileService.
package com.zentaria.util.interfaces;

/**
 * Moves exported files between places. A location names where a path lives; this desktop client
 * has only its own file system, which every location resolves to.
 */
public interface ExportFileService {
	/** The location of files on the client's own file system. */
	String DEFAULT_LOCATION = "client";
	/** The location used when none is chosen: the client's file system. */
	String DEFAULT = DEFAULT_LOCATION;

	/** Copies the file at {@code source} to {@code target}, replacing it. */
	void copyFile(String source, String target, String location);

	void deleteFile(String path, String location);

	/** Whether a file for {@code target} must be written to a temporary file and copied. */
	boolean requiresTempFile(String target);

	/** Creates a new empty temporary file with the suffix and returns its path. */
	String createTempFilename(String suffix);
}
