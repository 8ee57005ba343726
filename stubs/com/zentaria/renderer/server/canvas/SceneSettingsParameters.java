// Plain stand-in for the host program's native renderer: SceneSettingsParameters.
package com.zentaria.renderer.server.canvas;

import java.util.LinkedHashMap;
import java.util.Map;

/** Scene display settings; carries only the values set. A canvas merges what it is given. */
public class SceneSettingsParameters {

	final Map<String, Object> values = new LinkedHashMap<>();

	public void setGlobalOpacity(float opacity) {
		values.put("globalOpacity", opacity);
	}

	public void setUseLight(boolean useLight) {
		values.put("useLight", useLight);
	}

	public void setSpecularLight(boolean on) {
		values.put("specularLight", on);
	}

	public void setDiffuseLight(boolean on) {
		values.put("diffuseLight", on);
	}

	public void setGlobalAmbientLight(boolean on) {
		values.put("globalAmbientLight", on);
	}

	public void setShowLabels(boolean show) {
		values.put("showLabels", show);
	}

	public void setShowLineDirections(boolean show) {
		values.put("showLineDirections", show);
	}

	public void setShowPhysicsMarkers(boolean show) {
		values.put("showPhysicsMarkers", show);
	}

	public void setRenderLightMarkers(boolean render) {
		values.put("renderLightMarkers", render);
	}

	@Override
	public String toString() {
		return "SceneSettings" + ValueText.of(values);
	}
}
