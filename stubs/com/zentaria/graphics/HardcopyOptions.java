// Working replacement for the maker's utility image export options: HardcopyOptions.
package com.zentaria.graphics;

import com.zentaria.util.methods.CsColor;

/**
 * Options of an image export: size, resolution and what the image shows. The size is given in
 * centimetres and read in pixels at the resolution.
 */
public class HardcopyOptions {
	private final double width;
	private final double height;
	private final int dpi;
	private boolean title;
	private boolean legend;
	private boolean axes;
	private boolean grid;
	private boolean axisOrientation;
	private boolean logo;
	private boolean antialias;
	private boolean zoomExtents;
	private boolean saveEpsCopy;
	private boolean gltfIncludeLines;
	private int fontSize;
	private int zoomLevel;
	private int quality;
	private float decorationScale = 1.0f;
	private CsColor background = CsColor.WHITE;

	/**
	 * @param width width in cm
	 * @param height height in cm
	 * @param dpi resolution in dots per inch
	 */
	public HardcopyOptions(double width, double height, int dpi) {
		this.width = width;
		this.height = height;
		this.dpi = dpi;
	}

	/** Options of width x height pixels at the resolution (the module passes a view's pixel size). */
	public HardcopyOptions(int widthPixels, int heightPixels, int dpi) {
		this(widthPixels * 2.54 / dpi, heightPixels * 2.54 / dpi, dpi);
	}

	/** The width in pixels at the resolution. */
	public int getWidth() {
		return (int) Math.round(width / 2.54 * dpi);
	}

	/** The height in pixels at the resolution. */
	public int getHeight() {
		return (int) Math.round(height / 2.54 * dpi);
	}

	public int getDpi() {
		return dpi;
	}

	public void setTitle(boolean on) {
		title = on;
	}

	public boolean isTitleShown() {
		return title;
	}

	public void setLegend(boolean on) {
		legend = on;
	}

	public boolean isLegendsShown() {
		return legend;
	}

	/** Shows the axes (in 3D the grid labels). */
	public void setAxes(boolean on) {
		axes = on;
	}

	/** Same as {@link #setAxes}: the labels of the 3D grid are its axes. */
	public void setRenderGridLabels(boolean on) {
		axes = on;
	}

	public boolean isAxisShown() {
		return axes;
	}

	public void setGrid(boolean on) {
		grid = on;
	}

	public void setRenderGrid(boolean on) {
		grid = on;
	}

	public boolean isGridShown() {
		return grid;
	}

	public void setAxisOrientation(boolean on) {
		axisOrientation = on;
	}

	public void setRenderAxisOrientation(boolean on) {
		axisOrientation = on;
	}

	public boolean isAxisOrientationShown() {
		return axisOrientation;
	}

	public void setLogo(boolean on) {
		logo = on;
	}

	public boolean isLogoShown() {
		return logo;
	}

	public void setFontSize(int size) {
		fontSize = size;
	}

	public int getFontSize() {
		return fontSize;
	}

	/** Multisampling (antialiasing) of the image. */
	public void setAntialias(boolean on) {
		antialias = on;
	}

	public boolean isMultisampling() {
		return antialias;
	}

	public void setDecorationScale(float scale) {
		decorationScale = scale;
	}

	public float getDecorationScaleFactor() {
		return decorationScale;
	}

	/** The background; alpha 128 stands for the view's current background. */
	public void setBackground(CsColor color) {
		background = color;
	}

	public CsColor getBackground() {
		return background;
	}

	public void setZoomExtents(boolean on) {
		zoomExtents = on;
	}

	public boolean isZoomExtents() {
		return zoomExtents;
	}

	public void setZoomLevel(int level) {
		zoomLevel = level;
	}

	public void setSaveEpsCopy(boolean on) {
		saveEpsCopy = on;
	}

	public void setGltfIncludeLines(boolean on) {
		gltfIncludeLines = on;
	}

	/** JPEG quality, 0 for the default. */
	public void setQuality(int quality) {
		this.quality = quality;
	}
}
