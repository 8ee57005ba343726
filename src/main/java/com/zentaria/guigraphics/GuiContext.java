/*
 * Gives the graphics views one point of access to their update, view model, event, selection and
 * rendering services. Several lookups take a target axis string, so each axis can have its own
 * model info, selection manager and main view.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.featuredata.IModelDesktopDataModel;
import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.renderer.interfaces.IRenderer;
import com.zentaria.widgets.CsCanvas3d;

/** Central API of the GUI graphics framework. */
public interface GuiContext {

	public abstract AbstractGuiUpdateManager getUpdateManager();

	public abstract GuiModelManager getViewModel();

	public abstract Object getCurrentObject();

	/** Returns the model information for the target axis */
	public abstract GuiModelInfo getModelInfo(String targetAxis);

	public abstract GuiEventManager getEventManager();

	public abstract SelectionManager getSelectionManager(String targetAxis);

	public abstract MainAxisView getMainAxisView(String targetAxis);

	public abstract RenderDataEventManager getRenderDataEventManager();

	public abstract IModelDesktopDataModel getDesktopDataModel();

	public abstract IRenderer getRenderer();

	/**
	 * Unlike the other per-axis getters, the canvas lookup needs a model tag as well as the target
	 * axis.
	 */
	public abstract CsCanvas3d getCanvas(String modelTag, String targetAxis);

	public abstract boolean isActive();

}
