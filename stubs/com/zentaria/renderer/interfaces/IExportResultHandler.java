// Plain stand-in for the host program's native renderer: IExportResultHandler.
package com.zentaria.renderer.interfaces;

import com.zentaria.renderer.server.graphics3d.ExportResult;

/** Receives the result of a hardcopy or movie export. */
public interface IExportResultHandler {

	void handleExportResult(ExportResult result);
}
