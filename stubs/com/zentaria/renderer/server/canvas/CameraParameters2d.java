// Plain stand-in for the host program's native renderer: CameraParameters2d.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.AbstractViewSettings;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.Camera2d;

import java.util.Arrays;

/** Parameters of a 2D camera, as given. Limits not given stay NaN. */
public class CameraParameters2d extends CameraParameters {

	private final float[] limits = {Float.NaN, Float.NaN, Float.NaN, Float.NaN};
	private boolean limitsFlag = true;
	private boolean resetAxisViewScales;
	private boolean axisViewScalesAuto;
	private float scaleX = 1;
	private float scaleY = 1;
	private final float[] autoRatios = {1, 1};
	private float[] abstractViewSetting;
	private boolean updateAbstractViewSetting;

	CameraParameters2d(CameraParametersKey key) {
		super(key, "2d");
	}

	public void setLimits(float xmin, float xmax, float ymin, float ymax) {
		setLimitsX(xmin, xmax);
		setLimitsY(ymin, ymax);
	}

	/** As the four-value form; the flag is passed on as given. */
	public void setLimits(float xmin, float xmax, float ymin, float ymax, boolean flag) {
		setLimits(xmin, xmax, ymin, ymax);
		this.limitsFlag = flag;
	}

	public void setLimitsX(float xmin, float xmax) {
		limits[0] = xmin;
		limits[1] = xmax;
	}

	public void setLimitsY(float ymin, float ymax) {
		limits[2] = ymin;
		limits[3] = ymax;
	}

	public void setResetAxisViewScales(boolean reset) {
		this.resetAxisViewScales = reset;
		if (reset) {
			scaleX = 1;
			scaleY = 1;
		}
	}

	public void setAxisViewScalesAuto(boolean auto) {
		this.axisViewScalesAuto = auto;
	}

	public void setAxisViewScales(float x, float y) {
		this.scaleX = x;
		this.scaleY = y;
	}

	public void setAxisViewScaleAutoRatios(float x, float y) {
		autoRatios[0] = x;
		autoRatios[1] = y;
	}

	/** l, r, b, t ratios followed by the x and y scales. */
	public void setAbstractViewSetting(float[] setting) {
		this.abstractViewSetting = setting;
	}

	/** Asks the renderer to work the abstract view setting out again. */
	public void updateAbstractViewSetting() {
		this.updateAbstractViewSetting = true;
	}

	@Override
	Camera createCamera() {
		return new Camera2d(getType(), limits, scaleX, scaleY,
				new AbstractViewSettings(abstractViewSetting, updateAbstractViewSetting));
	}

	@Override
	public String toString() {
		return super.toString() + "[limits=" + Arrays.toString(limits) + (limitsFlag ? "" : " (flag off)")
				+ ", scales=" + scaleX + "/" + scaleY + (resetAxisViewScales ? " reset" : "")
				+ (axisViewScalesAuto ? " auto " + Arrays.toString(autoRatios) : "")
				+ ", abstract=" + Arrays.toString(abstractViewSetting) + (updateAbstractViewSetting ? " update" : "") + "]";
	}
}
