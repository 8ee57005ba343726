package com.zentaria.guigraphics.views;

import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.GraphicsExport;
import com.zentaria.guigraphics.renderer.SceneGraphManager;
import com.zentaria.model.dbimodel.View;
import com.zentaria.nativeutil.data.AxisViewRenderDataEvent;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.widgets.actions.CsActionManager;
import com.zentaria.widgets.interfaces.ICsDisplay;

/**
 * A graphics view bound to a native canvas. It extends the export callback so any view can be
 * exported.
 */
public interface AxisView extends GraphicsExport.ExportCallback {

	/**
	 * Target axis identifier of the main application window's view.
	 */
	static final String MAIN_AXIS_NAME = "main";

	/**
	 * Setup the rendering scenes.
	 */
	void setupScenes();

	/**
	 * Manager of the scenes built by setupScenes.
	 */
	SceneGraphManager getSceneGraphManager();

	/**
	 * Check if the view is a part of the main application window axis.
	 * 
	 * @return true if the view is associated with the main application window axis.
	 */
	boolean isMainGuiAxis();

	/**
	 * Get desktop window associated with the view.
	 * 
	 * @return desktop window of the application.
	 */
	DesktopWindow getDesktop();

	/**
	 * Get proxy to the native canvas.
	 * 
	 * @return the a display that represents the canvas
	 */
	ICsDisplay getDisplay();

	/**
	 * Get axis identifiers which is used in the axis maps of the persistent model.
	 * 
	 * @return axis identifier, typically {@link #MAIN_AXIS_NAME} for the main axis of the application window.
	 */
	String getTargetAxis();

	/**
	 * Update the view with new render settings.
	 * 
	 * @param event view command data that should be used to update the view. All of them may not be relevant.
	 */
	void updateView(AxisViewRenderDataEvent event);

	/**
	 * Action maps including toolbar and menus.
	 * 
	 * @return action manager where the actions are registered.
	 */
	CsActionManager getActionManager();

	/**
	 * When true, the view's camera is expected to stay as it is.
	 */
	boolean isLocked();

	/**
	 * Check if a zoom extents operation the view should also change the underlying graphics object extents.
	 * 
	 * @param recursive true if the operation is called from within the view
	 * @return true if the view should propagate the zoom extents command to the graphics object
	 */
	boolean isZoomExtentsInPost(boolean recursive);

	/**
	 * Get pixel width of the viewport.
	 * 
	 * @return pixel width of viewport
	 */
	int getWidth();

	/**
	 * Get pixel height of the viewport.
	 * 
	 * @return pixel height of viewport
	 */
	int getHeight();

	/**
	 * Store finished camera parameters in the persistent model.
	 */
	void storeViewSettings();

	/**
	 * Load camera view properties from a view in the persistent model.
	 * 
	 * @param viewTag tag of a persistent view
	 * @param updateCanvas true if the canvas should be updated immediately
	 */
	void goToView(String viewTag, boolean updateCanvas);

	/**
	 * Get 3D renderer canvas.
	 * 
	 * @return a 3D renderer canvas interface
	 */
	ICsOnScreenContext3d getCanvas3d();

	/**
	 * Refresh the toolbar if the view contains one.
	 */
	void refreshToolbar();

	/**
	 * Enable or disable toolbar components in the case that they depend on other settings in the view.
	 */
	void refreshToolbarEnableStates();

	/**
	 * Show or hide additional preexisting CAD meshes.
	 * 
	 * @param additionalMask cad masks should be renderer if they match, or should be removed if they do not match
	 */
	void setAdditionalCadMeshRenderMask(int additionalMask);

	/**
	 * Set standard render mask mode if it is used.
	 * 
	 * @param useStandardMode true if standard render mode is used
	 */
	void setCadRenderMaskMode(boolean useStandardMode);

	/**
	 * Paired with initCurrentViewWithZoomExtents, which sets up a view that has no stored camera
	 * yet.
	 */
	boolean isCurrentViewNew();

	void initCurrentViewWithZoomExtents();

	void setTemporaryOverrideView(View view);

	void setCurrentPostView(String tag, boolean setActive);

	/**
	 * Decides whether the CAD mask values set above are applied.
	 */
	boolean useCadRenderMask();

	int getCadMeshAdditionalRenderMask();

	/**
	 * Syncs the viewport's axis type with the plot group settings and updates settings if necessary.
	 */
	void refreshAxisUnits();
	
	/**
	 * Refresh colors.
	 */
	void refreshColors();
	
	/**
	 * Refresh symbols.
	 */
	void refreshSymbols();
	
	/**
	 * Check if the rendering is done on the server or client side.
	 * 
	 * @return true if the rendering is done on the server side
	 */
	boolean isRenderedOnServer();
}
