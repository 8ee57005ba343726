// Plain stand-in for the host program's native renderer data: DiagramStreamData.
package com.zentaria.nativeutil.data;

/** A stream (connection) between two diagram objects. */
public class DiagramStreamData extends RenderData {
	private final String streamType;
	private final int sourceId;
	private final int sourcePort;
	private final int targetId;
	private final int targetPort;
	private final double[] xCoordinates;
	private final double[] yCoordinates;
	private final double[] points;
	private final String color;
	private final double width;
	private final String name;
	private final String label;
	private final String style;

	public DiagramStreamData(String streamType, int sourceId, int sourcePort, int targetId, int targetPort,
			double[] xCoordinates, double[] yCoordinates, double[] points, String color, double width,
			String name, String label, String style) {
		super(Type.DIAGRAM_STREAM, RenderDataEvent.TargetType.DIAG, 2);
		this.streamType = streamType;
		this.sourceId = sourceId;
		this.sourcePort = sourcePort;
		this.targetId = targetId;
		this.targetPort = targetPort;
		this.xCoordinates = xCoordinates;
		this.yCoordinates = yCoordinates;
		this.points = points;
		this.color = color;
		this.width = width;
		this.name = name;
		this.label = label;
		this.style = style;
	}

	public String getStreamType() {
		return streamType;
	}

	public int getSourceId() {
		return sourceId;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public int getTargetId() {
		return targetId;
	}

	public int getTargetPort() {
		return targetPort;
	}

	public double[] getXCoordinates() {
		return xCoordinates;
	}

	public double[] getYCoordinates() {
		return yCoordinates;
	}

	public double[] getPoints() {
		return points;
	}

	public String getColor() {
		return color;
	}

	public double getWidth() {
		return width;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getStyle() {
		return style;
	}
}
