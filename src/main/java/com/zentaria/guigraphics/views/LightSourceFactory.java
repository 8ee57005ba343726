/*
 * Turns light-source settings from a persistent view feature into renderer light parameters, with
 * one static factory per light kind: headlight, point, directional and spot. Each factory reads
 * the feature's stored values by key, narrows doubles to floats, and fills intensity, specular
 * intensity, color, marker visibility and selection the same way. An inactive feature yields null,
 * so callers must handle a missing light.
 */
package com.zentaria.guigraphics.views;

import com.zentaria.model.dbimodel.ViewFeature;
import com.zentaria.renderer.server.graphics3d.Direction;
import com.zentaria.renderer.server.graphics3d.LightSourceParameters;
import com.zentaria.renderer.server.graphics3d.Position;
import com.zentaria.util.methods.CsColor;

public class LightSourceFactory {

    public static LightSourceParameters createHeadLight(ViewFeature light, boolean selected) {
	LightSourceParameters lightSource = null;
	if (light.isActive()) {
	    lightSource = new LightSourceParameters();
	    // A headlight always points along negative z and passes false as the first argument, while
	    // the other kinds pass the negation of the cameracoord flag.
	    lightSource.directionLightSource(false, new Direction(0.0F, 0.0F, -1.0F));
	    lightSource.setIntensity((float) light.getDouble("intensity"));
	    lightSource.setSpecularIntensity((float) light.getDouble("specular"));
	    // Headlights read no position or direction keys, only intensity, specular, color and
	    // marker settings.
	    lightSource.setColor(new CsColor(light.getDoubleArray("customcolor")));
	    lightSource.setActive(true);
	    lightSource.setShowMarker(light.getBoolean("showmarker"));
	    lightSource.setSelected(selected);
	}
	return lightSource;
    }

    public static LightSourceParameters createPointLight(ViewFeature light, boolean selected) {
	LightSourceParameters lightSource = null;
	if (light.isActive()) {
	    // The stored position must hold at least three values; only the first three become x, y
	    // and z.
	    double[] pos = light.getDoubleArray("position");
	    Position position = new Position((float) pos[0], (float) pos[1], (float) pos[2]);
	    lightSource = new LightSourceParameters();
	    // The flag is inverted, so cameracoord true passes false here and cameracoord false passes
	    // true.
	    lightSource.pointLightSource(!light.getBoolean("cameracoord"), position);
	    lightSource.setIntensity((float) light.getDouble("intensity"));
	    lightSource.setSpecularIntensity((float) light.getDouble("specular"));
	    lightSource.setColor(new CsColor(light.getDoubleArray("customcolor")));
	    lightSource.setActive(true);
	    lightSource.setShowMarker(light.getBoolean("showmarker"));
	    lightSource.setSelected(selected);
	}
	return lightSource;
    }

    public static LightSourceParameters createDirectionalLight(ViewFeature light, boolean selected) {
	LightSourceParameters lightSource = null;
	if (light.isActive()) {
	    // Reads the lightdirection key, while spot lights take their direction from the direction
	    // key.
	    double[] dir = light.getDoubleArray("lightdirection");
	    Direction direction = new Direction((float) dir[0], (float) dir[1], (float) dir[2]);
	    lightSource = new LightSourceParameters();
	    lightSource.directionLightSource(!light.getBoolean("cameracoord"), direction);
	    lightSource.setIntensity((float) light.getDouble("intensity"));
	    lightSource.setSpecularIntensity((float) light.getDouble("specular"));
	    lightSource.setColor(new CsColor(light.getDoubleArray("customcolor")));
	    lightSource.setActive(true);
	    lightSource.setShowMarker(light.getBoolean("showmarker"));
	    lightSource.setSelected(selected);
	}
	return lightSource;
    }

    public static LightSourceParameters createSpotLight(ViewFeature light, boolean selected) {
	LightSourceParameters lightSource = null;
	if (light.isActive()) {
	    double[] pos = light.getDoubleArray("position");
	    Position position = new Position((float) pos[0], (float) pos[1], (float) pos[2]);
	    double[] dir = light.getDoubleArray("direction");
	    Direction direction = new Direction((float) dir[0], (float) dir[1], (float) dir[2]);
	    lightSource = new LightSourceParameters();
	    // The spread angle is narrowed to float like every other stored value, and position and
	    // direction each need at least three entries.
	    lightSource.spotLightSource(!light.getBoolean("cameracoord"), position, direction, (float) light.getDouble("spreadangle"));
	    lightSource.setIntensity((float) light.getDouble("intensity"));
	    lightSource.setSpecularIntensity((float) light.getDouble("specular"));
	    lightSource.setColor(new CsColor(light.getDoubleArray("customcolor")));
	    lightSource.setActive(true);
	    lightSource.setShowMarker(light.getBoolean("showmarker"));
	    lightSource.setSelected(selected);
	}
	return lightSource;
    }
}
