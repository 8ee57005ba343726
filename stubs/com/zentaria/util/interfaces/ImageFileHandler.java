// Working replacement for the maker's utility image file handler: ImageFileHandler.
package com.zentaria.util.interfaces;

/** Takes image files made by the program and passes them on. */
public interface ImageFileHandler {
	/** The location image files are written to. */
	String IMAGE_TYPE = ExportFileService.DEFAULT_LOCATION;

	/** A path for a new image file with the suffix. */
	String newFilePath(String suffix);

	/** Passes on the image written at {@code path} with its resolution. */
	void transferImage(String path, int dpi);
}
