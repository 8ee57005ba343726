// Plain stand-in for the host program's native renderer: AbstractViewSettings.
package com.zentaria.renderer.server.graphics3d;

/**
 * The abstract view setting of a 2D camera: the l, r, b, t ratios and the x, y scales, and whether
 * the renderer was asked to work it out again.
 */
public class AbstractViewSettings {

	private final float[] viewSetting;
	private final boolean viewSettingChanged;

	public AbstractViewSettings(float[] viewSetting, boolean viewSettingChanged) {
		this.viewSetting = viewSetting;
		this.viewSettingChanged = viewSettingChanged;
	}

	/** The setting given, or null when none was given. */
	public float[] getViewSetting() {
		return viewSetting == null ? null : viewSetting.clone();
	}

	public boolean isViewSettingChanged() {
		return viewSettingChanged;
	}
}
