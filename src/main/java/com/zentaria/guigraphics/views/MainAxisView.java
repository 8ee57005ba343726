package com.zentaria.guigraphics.views;

import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.renderer.interfaces.IRenderer;
import com.zentaria.renderer.server.canvas.DrawSketchActionType;

/**
 * The main graphics view of a window: an axis view with the view toggles, locking and rendering
 * that the actions, the view renderer and the export call on it.
 */
public interface MainAxisView extends AxisView {

	ViewNavigator getViewNavigator();

	void setShowLegends(boolean show);

	void lock();

	void unlock();

	void setTransparency(boolean on, boolean blockedMode);

	void setXlog(boolean on, boolean blockedMode);

	void setYlog(boolean on, boolean blockedMode);

	void setSceneLight(boolean on, boolean blockedMode);

	void setRenderWireframe(boolean on, boolean blockedMode);

	void setRenderGrid(boolean on, boolean blockedMode);

	void setRenderAxisOrientation(boolean on, boolean blockedMode);

	void setOrthographicProjection(boolean on);

	void setMaterialColors(boolean on);

	void setSelectionColors(boolean on);

	void renderCanvas();

	RenderDataEventManager getRenderingDataEventManager();

	IRenderer getRenderer();

	void setRenderLightMarkers(boolean on);

	void setLight();

	void runDrawSketchAction(DrawSketchActionType type);

	boolean supportsEPS();
}
