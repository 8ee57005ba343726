// Plain stand-in for the host program's native renderer: ICameraLoader.
package com.zentaria.renderer.interfaces;

import com.zentaria.renderer.server.canvas.CameraParameters;

/** Supplies the camera parameters when a canvas loads a camera. */
public interface ICameraLoader {

	CameraParameters loadCamera();
}
