package com.zentaria.guigraphics;

import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.RenderData;

/** Model information for a target axis. */
public interface GuiModelInfo {

	public abstract GuiInfo.GuiViewType getGuiViewType();

	/** Returns the spatial dimension for this target axis. */
	public abstract int getSpatialDim();
	
	/** Returns the minimum dimension for geometry entity selection. */
	public abstract int getMinDim();

	/** Returns the maximum dimension for geometry entity selection. */
	public abstract int getMaxDim();
	
	/** Returns the level at which selection should act for objects in this window. */
	public abstract SelectionLevel getSelectionLevel();
	
	/** Returns the dimension used for selection. */
	public abstract int getSelectionDim();

	/**
	 * Sets the dimension used for selection, which getSelectionDim returns.
	 */
	public abstract void setSelectionDim(final int dim);

	public abstract void setEnabled(boolean isEnabled);

	/** Return false if this target axis has no support for selection. */
	public boolean isSelectionEnabled();

	/**
	 * May return null; MaterialSelectionData treats a null sequence as not applicable.
	 */
	public abstract IGeomSequence getGeomSequence();

	public abstract RenderData getRenderData();

	public abstract MeshSequence getMeshSequence();

	public abstract ResultFeature getResultFeature();

	/**
	 * Returns the view for the given geometry sequence within this target axis.
	 */
	abstract public View getViewFor(final IGeomSequence geomSequence);

}
