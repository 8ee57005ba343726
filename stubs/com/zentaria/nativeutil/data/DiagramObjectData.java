// Plain stand-in for the host program's native renderer data: DiagramObjectData.
package com.zentaria.nativeutil.data;

import java.util.Map;
import java.util.Set;

/** A diagram object (symbol) with its placement and named properties. */
public class DiagramObjectData extends RenderData {
	private final String symbol;
	private final String symbolType;
	private final String variant;
	private final String name;
	private final double x;
	private final double y;
	private final double rotation;
	private final double scale;
	private final boolean flipHorizontal;
	private final boolean flipVertical;
	private final double width;
	private final double height;
	private final Map<String, Object> properties;

	public DiagramObjectData(String symbol, String symbolType, String variant, String name, double x, double y,
			double rotation, double scale, boolean flipHorizontal, boolean flipVertical, double width,
			double height, Map<String, Object> properties) {
		super(Type.DIAGRAM_OBJECT, RenderDataEvent.TargetType.DIAG, 2);
		this.symbol = symbol;
		this.symbolType = symbolType;
		this.variant = variant;
		this.name = name;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.scale = scale;
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
		this.width = width;
		this.height = height;
		this.properties = properties;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getSymbolType() {
		return symbolType;
	}

	public String getVariant() {
		return variant;
	}

	public String getName() {
		return name;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getRotation() {
		return rotation;
	}

	public double getScale() {
		return scale;
	}

	public boolean getFlipHorizontal() {
		return flipHorizontal;
	}

	public boolean getFlipVertical() {
		return flipVertical;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public Set<String> getPropertyNames() {
		return properties.keySet();
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
