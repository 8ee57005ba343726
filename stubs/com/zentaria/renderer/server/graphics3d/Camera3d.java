// Plain stand-in for the host program's native renderer: Camera3d.
package com.zentaria.renderer.server.graphics3d;

/** A 3D camera holding the placement it was loaded with. */
public class Camera3d extends Camera {

	private final Position position;
	private final Position targetPosition;
	private final Direction upIndication;
	private final Position rotationPoint;
	private final float fieldOfView;
	private final float orthographicWidth;
	private final float relativeViewOffsetX;
	private final float relativeViewOffsetY;
	private final float[] axisViewScales;

	/** axisViewScales holds the x, y and z scales. */
	public Camera3d(Position position, Position targetPosition, Direction upIndication, Position rotationPoint,
			float fieldOfView, float orthographicWidth, float relativeViewOffsetX, float relativeViewOffsetY,
			float[] axisViewScales) {
		super("3d", true);
		this.position = position;
		this.targetPosition = targetPosition;
		this.upIndication = upIndication;
		this.rotationPoint = rotationPoint;
		this.fieldOfView = fieldOfView;
		this.orthographicWidth = orthographicWidth;
		this.relativeViewOffsetX = relativeViewOffsetX;
		this.relativeViewOffsetY = relativeViewOffsetY;
		this.axisViewScales = axisViewScales.clone();
	}

	public Position getPosition() {
		return position;
	}

	public Position getTargetPosition() {
		return targetPosition;
	}

	public Direction getUpIndication() {
		return upIndication;
	}

	public Position getRotationPoint() {
		return rotationPoint;
	}

	public float getFieldOfView() {
		return fieldOfView;
	}

	public float getOrthographicWidth() {
		return orthographicWidth;
	}

	public float getRelativeViewOffsetX() {
		return relativeViewOffsetX;
	}

	public float getRelativeViewOffsetY() {
		return relativeViewOffsetY;
	}

	public float getAxisViewScaleX() {
		return axisViewScales[0];
	}

	public float getAxisViewScaleY() {
		return axisViewScales[1];
	}

	public float getAxisViewScaleZ() {
		return axisViewScales[2];
	}
}
