// Plain stand-in for the host program's native renderer: Canvas3dSettingsParameters.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.scene.Trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a canvas owns (grid, axes, triad, units, ...). Changes are made between lock() and
 * release(); release records the settings on the owning canvas's trace.
 */
public class Canvas3dSettingsParameters {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Trace trace;
	private boolean locked;

	Canvas3dSettingsParameters(Trace trace) {
		this.trace = trace;
	}

	public void lock() {
		locked = true;
	}

	public void release() {
		locked = false;
		trace.call("canvas3dSettings", this);
	}

	public void setShowUnits(boolean show) {
		values.put("showUnits", show);
	}

	public void setUnits(String[] units) {
		values.put("units", units);
	}

	public void setShowGrid(boolean show) {
		values.put("showGrid", show);
	}

	public void setShowAxis(boolean show) {
		values.put("showAxis", show);
	}

	public void setShowTriad(boolean show) {
		values.put("showTriad", show);
	}

	public void setWorkPlaneClipPlane(boolean clip) {
		values.put("workPlaneClipPlane", clip);
	}

	public void setAutoSpacing(boolean auto) {
		values.put("autoSpacing", auto);
	}

	public void setManualSpacing(double x, double y, double z) {
		values.put("manualSpacing", new double[] {x, y, z});
	}

	public void setExtraX(double[] extra) {
		values.put("extraX", extra);
	}

	public void setExtraY(double[] extra) {
		values.put("extraY", extra);
	}

	public void setExtraZ(double[] extra) {
		values.put("extraZ", extra);
	}

	public void setRotationCenterLocked(boolean lock) {
		values.put("rotationCenterLocked", lock);
	}

	@Override
	public String toString() {
		return "Canvas3dSettings" + (locked ? "(locked)" : "") + ValueText.of(values);
	}
}
