/*
 * Turns the module's image export dialog into rendering requests. When pasteTarget is set,
 * renderSnapshot sends a hardcopy of the view's 3D canvas to the hardcopy exporter and stops.
 * Otherwise it builds one IMAGE style event for the view's axis, carrying the file path and every
 * setting from the hardcopy options, and fires it on the view's render bus. File writes are always
 * confirmed without a prompt, and exporting with presets only saves the presets.
 */
package com.zentaria.example;

import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.guigraphics.HardcopyExporter;
import com.zentaria.guigraphics.ImageExportGenerator;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.results.ImagePresets;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleData.Type;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataEvent.StyleEventType;
import com.zentaria.nativeutil.properties.PropertyGroup;

/**
 * The host's image export dialog: writes the chosen file as an IMAGE style event to the view's axis;
 * a paste target goes to the image handler as a hardcopy of the view's canvas.
 */
public class ExampleImageExport extends ImageExportGenerator {

	private final ExampleHost host;

	public ExampleImageExport(ExampleHost host) {
		this.host = host;
	}

	@Override
	protected boolean confirmFileWrite(PropertyGroup props, boolean dialogShown) {
		// Each file write is confirmed, so no overwrite question is ever asked.
		return true;
	}

	@Override
	protected void cancelExport() {
	}

	@Override
	protected Model getModel() {
		return host.getModel();
	}

	@Override
	protected void renderSnapshot(HardcopyOptions settings, PropertyGroup props, MainAxisView axisView,
			boolean allowPaste, boolean newStartingFolder) {
		// With pasteTarget set, no style event is fired at all.
		if (pasteTarget) {
			HardcopyExporter.exportHardcopy(axisView.getCanvas3d(), settings, axisView);
			return;
		}
		StyleDataEvent event = new StyleDataEvent(StyleEventType.IMAGE, StyleEventType.IMAGE);
		// The event is addressed to the view's own axis, so the host delivers it only to that
		// axis's scenes.
		event.setTargetAxis(axisView.getTargetAxis());
		// The array alternates a type at each even index with its value at the following odd
		// index: 15 pairs, 30 entries. A type added without a value would shift every later pair,
		// and the cast below would then fail.
		Object[] items = { Type.FILENAME, filePath, Type.WIDTH, settings.getWidth(), Type.HEIGHT, settings.getHeight(),
				Type.DPI, settings.getDpi(), Type.SHOW_TITLE, settings.isTitleShown(), Type.SHOW_LEGENDS,
				settings.isLegendsShown(), Type.SHOW_AXIS, settings.isAxisShown(), Type.SHOW_GRID, settings.isGridShown(),
				Type.SHOW_AXIS_ORIENTATION, settings.isAxisOrientationShown(), Type.SHOW_LOGO, settings.isLogoShown(),
				Type.FONT_SIZE, settings.getFontSize(), Type.ANTIALIASING, settings.isMultisampling(),
				Type.DECORATION_SCALE, settings.getDecorationScaleFactor(), Type.BACKGROUND_COLOR, settings.getBackground(),
				Type.ZOOM_EXTENTS, settings.isZoomExtents() };
		// i steps by 2: i = 0 gives FILENAME with filePath, i = 2 gives WIDTH with the width, and
		// so on up to i = 28, ZOOM_EXTENTS.
		for (int i = 0; i < items.length; i += 2) {
			StyleData data = new StyleData((Type) items[i], true);
			data.setValue(items[i + 1]);
			event.addStyleData(data);
		}
		// The event goes out on the bus the view reports, which in this program is the host's bus.
		axisView.getRenderingDataEventManager().fireStyleEvent(event);
	}

	@Override
	protected void renderWithPresets(HardcopyOptions settings, PropertyGroup props, MainAxisView axisView,
			ImagePresets preset) {
		// No image is rendered on this path; the presets are only saved.
		savePresets(props, preset);
	}
}
