// Plain stand-in for the host program's native renderer: ExportResult.
package com.zentaria.renderer.server.graphics3d;

/** The outcome of a hardcopy or movie export: the file written and whether it was written. */
public class ExportResult {

	private final String filename;
	private final boolean success;

	public ExportResult(String filename, boolean success) {
		this.filename = filename;
		this.success = success;
	}

	public String getFilename() {
		return filename;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return "ExportResult[" + filename + (success ? " written" : " failed") + "]";
	}
}
