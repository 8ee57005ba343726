// Plain stand-in for the host program's model database: ViewBase.
package com.zentaria.model.dbimodel;

/**
 * A view of some dimension, with properties, an axis feature (used up to 2D), a camera feature
 * (used in 3D) and a list of light features.
 */
public class ViewBase extends PropFeature {
	private final int viewDim;
	private final ViewFeature axis = new ViewFeature("axis", "Axis");
	private final ViewFeature camera = new ViewFeature("camera", "Camera");
	private final NodeList<ViewFeature> light = new NodeList<ViewFeature>("light");
	private String[] axisUnits;
	private boolean newView;

	public ViewBase(String tag, String operationID, int viewDim) {
		super(tag, operationID);
		this.viewDim = viewDim;
		adopt(axis);
		adopt(camera);
		adopt(light);
	}

	public int getViewDim() {
		return viewDim;
	}

	/** The kind of node, the simple class name. */
	public String getType() {
		return getClass().getSimpleName();
	}

	public ViewFeature axis() {
		return axis;
	}

	public ViewFeature camera() {
		return camera;
	}

	public NodeList<ViewFeature> light() {
		return light;
	}

	/** The units of the axes, or null when none are shown. */
	public String[] getAxisUnits() {
		return axisUnits;
	}

	public void setAxisUnits(String[] axisUnits) {
		this.axisUnits = axisUnits;
	}

	/** Whether the view is new, i.e. not yet shown with a camera of its own. */
	public boolean isNew() {
		return newView;
	}

	public void setNew(boolean newView) {
		this.newView = newView;
	}
}
