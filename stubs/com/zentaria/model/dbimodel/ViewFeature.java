// Plain stand-in for the host program's model database: ViewFeature.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.CameraFromCanvas;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A feature of a view: its camera, its axis or one of its lights. Every property change and
 * every touch raises the change id.
 */
public class ViewFeature extends PropFeature {
	private int changeId;
	private String cameraProjection;
	private final Set<String> canvasProps = new LinkedHashSet<String>();

	public ViewFeature(String tag, String operationID) {
		super(tag, operationID);
	}

	public int getChangeId() {
		return changeId;
	}

	/** Marks the feature as changed without changing a property. */
	public void touch() {
		changeId++;
	}

	public String getCameraProjection() {
		return cameraProjection;
	}

	public void setCameraProjection(String projection) {
		this.cameraProjection = projection;
	}

	/**
	 * Stores the canvas values as properties, arrays as comma-separated lists, and each hidden
	 * copy from the property it copies. Returns whether any property changed.
	 */
	public boolean setPropertiesFromCanvas(CameraFromCanvas camera) {
		boolean changed = false;
		for (Map.Entry<String, Object> e : camera.getValues().entrySet()) {
			changed |= setFromCanvas(e.getKey(), format(e.getValue()));
		}
		for (Map.Entry<String, String> e : camera.getHidden().entrySet()) {
			changed |= setFromCanvas(e.getKey(), getString(e.getValue()));
		}
		return changed;
	}

	/** Forgets which properties the canvas has set. */
	public void clearCanvasPropsChangedByUser() {
		canvasProps.clear();
	}

	@Override
	protected void changed(String name) {
		changeId++;
		super.changed(name);
	}

	private boolean setFromCanvas(String name, String value) {
		if (hasProperty(name) && getString(name).equals(value)) {
			return false;
		}
		set(name, value);
		canvasProps.add(name);
		return true;
	}

	private static String format(Object value) {
		if (value instanceof double[]) {
			StringBuilder b = new StringBuilder();
			for (double d : (double[]) value) {
				if (b.length() > 0) {
					b.append(',');
				}
				b.append(d);
			}
			return b.toString();
		}
		return String.valueOf(value);
	}
}
