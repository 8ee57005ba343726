// Plain stand-in for the host program's native renderer: HardcopySettings.
package com.zentaria.renderer.server.graphics3d;

import com.zentaria.util.methods.CsColor;

import java.util.EnumMap;
import java.util.Map;

/** What an image export should contain and where it goes, as given. */
public class HardcopySettings {

	private String filename;
	private String format;
	private int width;
	private int height;
	private int resizeWidth;
	private int resizeHeight;
	private int dpi;
	private float decorationScaleFactor;
	private int multisampleQuality;
	private int compressionQualityLevel;
	private boolean axisOrientationShown;
	private boolean axisShown;
	private boolean gridShown;
	private boolean legendsShown;
	private boolean titleShown;
	private boolean indicatorShown;
	private boolean logoShown;
	private boolean includeLines;
	private boolean zoomExtents;
	private boolean useCurrentBackground;
	// as the renderer's settings, they start from an opaque (white) current background
	private CsColor topBackgroundColor = CsColor.WHITE;
	private CsColor bottomBackgroundColor = CsColor.WHITE;
	private String metadataLabel;
	private final Map<CommonEnums.TextItem, Integer> fontSizes = new EnumMap<>(CommonEnums.TextItem.class);

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	/** The size the rendered image is scaled to before it is written. */
	public void setResize(int width, int height) {
		this.resizeWidth = width;
		this.resizeHeight = height;
	}

	/** The resize width, 0 when no resize was asked for. */
	public int getResizeWidth() {
		return resizeWidth;
	}

	/** The resize height, 0 when no resize was asked for. */
	public int getResizeHeight() {
		return resizeHeight;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public void setDecorationScaleFactor(float decorationScaleFactor) {
		this.decorationScaleFactor = decorationScaleFactor;
	}

	public void setMultisampleQuality(int multisampleQuality) {
		this.multisampleQuality = multisampleQuality;
	}

	public void setCompressionQualityLevel(int compressionQualityLevel) {
		this.compressionQualityLevel = compressionQualityLevel;
	}

	public void setAxisOrientationShown(boolean shown) {
		this.axisOrientationShown = shown;
	}

	public void setAxisShown(boolean shown) {
		this.axisShown = shown;
	}

	public void setGridShown(boolean shown) {
		this.gridShown = shown;
	}

	public void setLegendsShown(boolean shown) {
		this.legendsShown = shown;
	}

	public void setTitleShown(boolean shown) {
		this.titleShown = shown;
	}

	public void setIndicatorShown(boolean shown) {
		this.indicatorShown = shown;
	}

	public void setLogoShown(boolean shown) {
		this.logoShown = shown;
	}

	public void setIncludeLines(boolean includeLines) {
		this.includeLines = includeLines;
	}

	public void setZoomExtents(boolean zoomExtents) {
		this.zoomExtents = zoomExtents;
	}

	public void setUseCurrentBackground(boolean useCurrentBackground) {
		this.useCurrentBackground = useCurrentBackground;
	}

	/** Sets the background gradient, top colour first. */
	public void setBackground(CsColor top, CsColor bottom) {
		this.topBackgroundColor = top;
		this.bottomBackgroundColor = bottom;
	}

	/** The top background colour given, opaque white when none was given. */
	public CsColor getTopBackgroundColor() {
		return topBackgroundColor;
	}

	public void setFontSize(CommonEnums.TextItem item, int size) {
		fontSizes.put(item, size);
	}

	public void setMetadataLabel(String metadataLabel) {
		this.metadataLabel = metadataLabel;
	}

	@Override
	public String toString() {
		return "Hardcopy[" + filename + " " + format + " " + width + "x" + height
				+ (resizeWidth > 0 ? " resize " + resizeWidth + "x" + resizeHeight : "")
				+ ", dpi=" + dpi + ", decorationScale=" + decorationScaleFactor + ", multisample=" + multisampleQuality
				+ ", compression=" + compressionQualityLevel + ", axisOrientation=" + axisOrientationShown
				+ ", axis=" + axisShown + ", grid=" + gridShown + ", legends=" + legendsShown + ", title=" + titleShown
				+ ", indicator=" + indicatorShown + ", logo=" + logoShown + ", lines=" + includeLines
				+ ", zoomExtents=" + zoomExtents + ", currentBackground=" + useCurrentBackground
				+ ", background=" + topBackgroundColor + "/" + bottomBackgroundColor + ", fontSizes=" + fontSizes
				+ ", label=" + metadataLabel + "]";
	}
}
