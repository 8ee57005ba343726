// Plain stand-in for the host program's native renderer: Camera2d.
package com.zentaria.renderer.server.graphics3d;

/** A 2D (or 1D, polar, Smith, diagram) camera holding the limits it was loaded with. */
public class Camera2d extends Camera {

	private final float[] viewLimits;
	private final float axisViewScaleX;
	private final float axisViewScaleY;
	private final AbstractViewSettings abstractViewSettings;

	/** viewLimits holds xmin, xmax and, where there is a y axis, ymin, ymax. */
	public Camera2d(String type, float[] viewLimits, float axisViewScaleX, float axisViewScaleY,
			AbstractViewSettings abstractViewSettings) {
		super(type, true);
		this.viewLimits = viewLimits.clone();
		this.axisViewScaleX = axisViewScaleX;
		this.axisViewScaleY = axisViewScaleY;
		this.abstractViewSettings = abstractViewSettings;
	}

	/** A copy of the view limits. */
	public float[] getViewLimits() {
		return viewLimits.clone();
	}

	public float getAxisViewScaleX() {
		return axisViewScaleX;
	}

	public float getAxisViewScaleY() {
		return axisViewScaleY;
	}

	public AbstractViewSettings getAbstractViewSettings() {
		return abstractViewSettings;
	}
}
