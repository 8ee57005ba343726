// Plain stand-in for the host program's native renderer: LightSourceParameters.
package com.zentaria.renderer.server.graphics3d;

import com.zentaria.util.methods.CsColor;

/** One light source: its kind, placement and appearance, as given. */
public class LightSourceParameters {

	private String kind;
	private boolean worldCoordinates;
	private Position position;
	private Direction direction;
	private float spreadAngle;
	private float intensity;
	private float specularIntensity;
	private CsColor color;
	private boolean active;
	private boolean showMarker;
	private boolean selected;

	public void directionLightSource(boolean worldCoordinates, Direction direction) {
		this.kind = "direction";
		this.worldCoordinates = worldCoordinates;
		this.direction = direction;
	}

	public void pointLightSource(boolean worldCoordinates, Position position) {
		this.kind = "point";
		this.worldCoordinates = worldCoordinates;
		this.position = position;
	}

	public void spotLightSource(boolean worldCoordinates, Position position, Direction direction, float spreadAngle) {
		this.kind = "spot";
		this.worldCoordinates = worldCoordinates;
		this.position = position;
		this.direction = direction;
		this.spreadAngle = spreadAngle;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public void setSpecularIntensity(float specularIntensity) {
		this.specularIntensity = specularIntensity;
	}

	public void setColor(CsColor color) {
		this.color = color;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setShowMarker(boolean showMarker) {
		this.showMarker = showMarker;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return (kind == null ? "unplaced" : kind) + "Light[world=" + worldCoordinates + ", position=" + position + ", direction=" + direction
				+ ", spread=" + spreadAngle + ", intensity=" + intensity + ", specular=" + specularIntensity
				+ ", color=" + color + ", active=" + active + ", marker=" + showMarker + ", selected=" + selected + "]";
	}
}
