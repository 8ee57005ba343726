// Plain stand-in for the host program's model database: IFeatureDataProvider.
package com.zentaria.model.edit.util;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** Gives the GUI settings a feature asks for. */
public interface IFeatureDataProvider {
	GuiInfo getGuiInfo(ContextInfo ctx, IGeomSequence geom);
}
