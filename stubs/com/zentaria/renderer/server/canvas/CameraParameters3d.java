// Plain stand-in for the host program's native renderer: CameraParameters3d.
package com.zentaria.renderer.server.canvas;

import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.Camera3d;
import com.zentaria.renderer.server.graphics3d.Direction;
import com.zentaria.renderer.server.graphics3d.Position;

/** Parameters of a 3D camera, as given. */
public class CameraParameters3d extends CameraParameters {

	/** The projection of a 3D camera. */
	public enum Projection {
		PERSPECTIVE, ORTHOGRAPHIC
	}

	private boolean newProjection;
	private Projection projection;
	private float fieldOfView;
	private float orthographicWidth;
	private Position position;
	private Position target;
	private Direction up;
	private Position rotationPoint;
	private float viewOffsetX;
	private float viewOffsetY;
	private final float[] axisViewScales = {1, 1, 1};
	private final float[] autoRatios = {1, 1, 1};
	private boolean axisViewScalesAuto;
	private boolean autoUpdate;

	CameraParameters3d(CameraParametersKey key) {
		super(key, "3d");
	}

	public void setIsNewProjection(boolean newProjection) {
		this.newProjection = newProjection;
	}

	public void setProjectionType(Projection projection) {
		this.projection = projection;
	}

	/** Half the full zoom angle. */
	public void setFieldOfView(float fieldOfView) {
		this.fieldOfView = fieldOfView;
	}

	public void setOrthographicWidth(float orthographicWidth) {
		this.orthographicWidth = orthographicWidth;
	}

	/** Eye position, look-at point and up direction. */
	public void setPosition(Position position, Position target, Direction up) {
		this.position = position;
		this.target = target;
		this.up = up;
	}

	public void setRotationPoint(Position rotationPoint) {
		this.rotationPoint = rotationPoint;
	}

	public void setRelativeViewOffset(float x, float y) {
		this.viewOffsetX = x;
		this.viewOffsetY = y;
	}

	/** Back to unscaled axes. */
	public void resetAxisViewScales() {
		axisViewScales[0] = 1;
		axisViewScales[1] = 1;
		axisViewScales[2] = 1;
		axisViewScalesAuto = false;
	}

	public void setAxisViewScales(float x, float y, float z) {
		axisViewScales[0] = x;
		axisViewScales[1] = y;
		axisViewScales[2] = z;
		axisViewScalesAuto = false;
	}

	public void setAxisViewScalesAuto() {
		axisViewScalesAuto = true;
	}

	public void setAxisViewScaleAutoRatios(float x, float y, float z) {
		autoRatios[0] = x;
		autoRatios[1] = y;
		autoRatios[2] = z;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	@Override
	Camera createCamera() {
		return new Camera3d(position, target, up, rotationPoint, fieldOfView, orthographicWidth, viewOffsetX, viewOffsetY,
				axisViewScales);
	}

	@Override
	public String toString() {
		return super.toString() + "[" + projection + (newProjection ? " (new)" : "") + ", eye=" + position + ", target="
				+ target + ", up=" + up + ", rotationPoint=" + rotationPoint + ", fov=" + fieldOfView + ", orthoWidth="
				+ orthographicWidth + ", offset=" + viewOffsetX + "/" + viewOffsetY + ", scales="
				+ (axisViewScalesAuto ? "auto " + java.util.Arrays.toString(autoRatios) + (autoUpdate ? " autoupdate" : "")
						: java.util.Arrays.toString(axisViewScales)) + "]";
	}
}
