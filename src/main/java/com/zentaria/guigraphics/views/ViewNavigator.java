package com.zentaria.guigraphics.views;

import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.canvas.AxisSettingsLog;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;

/**
 * Navigates the 3d canvas.
 */
public class ViewNavigator {

    /**
     * Every navigation call goes to this canvas.
     */
    private ICsOnScreenContext3d m_canvas;

    public ViewNavigator(ICsOnScreenContext3d canvas) {
	m_canvas = canvas;
    }

    /**
     * Zoom to extents.
     * 
     * @param force_no_animation <code>true</code> if the canvas should be
     *                           rendered immediately.
     */
    public void zoomExtents(boolean force_no_animation) {
	// When not forced, no render is requested here, so the canvas decides when to redraw.
	m_canvas.zoomToExtents();
	if (force_no_animation) {
	    m_canvas.render();
	}
    }

    /**
     * Zoom in.
     */
    public void zoomIn() {
	// Each operation is followed by an explicit render so the change shows at once.
	m_canvas.zoomIn();
	m_canvas.render();
    }

    /**
     * Zoom out.
     */
    public void zoomOut() {
	m_canvas.zoomOut();
	m_canvas.render();
    }

    /**
     * Zoom to selected markings.
     * 
     * @param markingtypes Markings to zoom to.
     */
    public void zoomToMarking(SceneGraphObjectEnums.MarkingType[] markingtypes) {
	m_canvas.zoomToMarking(markingtypes);
	m_canvas.render();
    }

    /**
     * View XY.
     */
    public void viewXY() {
	m_canvas.viewxy();
	m_canvas.render();
    }

    /**
     * View YZ.
     */
    public void viewYZ() {
	m_canvas.viewyz();
	m_canvas.render();
    }

    /**
     * View ZX.
     */
    public void viewZX() {
	m_canvas.viewzx();
	m_canvas.render();
    }

    /**
     * View XZ.
     */
    public void viewXZ() {
	m_canvas.viewxz();
	m_canvas.render();
    }

    /**
     * Roll clockwise.
     */
    public void rollCW() {
	m_canvas.viewRollCW();
	m_canvas.render();
    }

    /**
     * Roll counterclockwise.
     */
    public void rollCCW() {
	m_canvas.viewRollCCW();
	m_canvas.render();
    }

    /**
     * View default 3D.
     */
    public void viewDefault3d() {
	m_canvas.viewDefault3d();
	m_canvas.render();
    }

    /**
     * Align with work plane.
     */
    public void alignWithWorkPlane() {
	m_canvas.alignWithActiveWorkPlane();
	m_canvas.render();
    }

    /**
     * Set x-axis to logarithmic scale.
     * 
     * @param doEnable <code>true</code> or <code>false</code> to enable or
     *                 disable the scale.
     */
    public void setXLogScale(boolean doEnable) {
	// A fresh settings object with only the X flag set is passed each call. The view is then
	// zoomed to extents, because a changed scale changes the plotted range.
	AxisSettingsLog axisSettings = new AxisSettingsLog();
	axisSettings.setXLog(doEnable);
	m_canvas.setAxisSettings(axisSettings);
	m_canvas.zoomToExtents();
	m_canvas.render();
    }

    /**
     * Set y-axis to logarithmic scale.
     * 
     * @param doEnable <code>true</code> or <code>false</code> to enable or
     *                 disable the scale.
     */
    public void setYLogScale(boolean doEnable) {
	// Same as setXLogScale, but only the Y flag is set.
	AxisSettingsLog axisSettings = new AxisSettingsLog();
	axisSettings.setYLog(doEnable);
	m_canvas.setAxisSettings(axisSettings);
	m_canvas.zoomToExtents();
	m_canvas.render();
    }

    /**
     * Set secondary y-axis to logarithmic scale.
     * 
     * @param doEnable <code>true</code> or <code>false</code> to enable or
     *                 disable the scale.
     */
    public void setYSecLogScale(boolean doEnable) {
	// Same as setXLogScale, but only the secondary Y flag is set.
	AxisSettingsLog axisSettings = new AxisSettingsLog();
	axisSettings.setYSecLog(doEnable);
	m_canvas.setAxisSettings(axisSettings);
	m_canvas.zoomToExtents();
	m_canvas.render();
    }

    /**
     * Zoom to point.
     * 
     * @param pos Position in the currently loaded plot.
     */
    public void zoomToPoint(double[] pos) {
	// pos is given in plot coordinates, not pixels.
	m_canvas.zoomToPoint(pos);
	m_canvas.render();
    }
}
