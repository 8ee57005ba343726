// Plain stand-in for the host program's native renderer: ICsContext3d.
package com.zentaria.renderer.interfaces;

import com.zentaria.renderer.server.graphics3d.HardcopySettings;
import com.zentaria.renderer.server.graphics3d.MovieSettings;

/** A 3D drawing context that can export images and movies. */
public interface ICsContext3d {

	int getMultisampleQualityLevelHardcopy();

	int getMaxWidthHardcopy();

	int getMaxHeightHardcopy();

	void hardcopy(HardcopySettings settings, IExportResultHandler handler);

	void movie(MovieSettings settings, IExportResultHandler handler);
}
