// Plain stand-in for the host program's native renderer: SceneLightParameters.
package com.zentaria.renderer.server.scene;

import com.zentaria.renderer.server.graphics3d.LightSourceParameters;
import com.zentaria.util.methods.CsColor;

import java.util.Map;
import java.util.TreeMap;

/**
 * The lights of a scene. Changes are made between lock() and release(); release records the lights
 * on the owning scene's trace.
 */
public class SceneLightParameters {

	private final Trace trace;
	private final Map<Integer, LightSourceParameters> lightSources = new TreeMap<>();
	private float totalLightSourceIntensity;
	private float ambientIntensity;
	private CsColor globalAmbientColor;
	private boolean locked;

	SceneLightParameters(Trace trace) {
		this.trace = trace;
	}

	public void lock() {
		locked = true;
	}

	public void release() {
		locked = false;
		trace.call("sceneLight", this);
	}

	public void setTotalLightSourceIntensity(float intensity) {
		this.totalLightSourceIntensity = intensity;
	}

	public void setAmbientIntensity(float intensity) {
		this.ambientIntensity = intensity;
	}

	public void setGlobalAmbientColor(CsColor color) {
		this.globalAmbientColor = color;
	}

	/** Puts a light in a slot; null empties the slot. */
	public void setLightSource(int slot, LightSourceParameters light) {
		if (light == null) {
			lightSources.remove(slot);
		} else {
			lightSources.put(slot, light);
		}
	}

	@Override
	public String toString() {
		return "SceneLight[total=" + totalLightSourceIntensity + ", ambient=" + ambientIntensity + ", ambientColor="
				+ globalAmbientColor + ", lights=" + lightSources + (locked ? ", locked" : "") + "]";
	}
}
