package com.zentaria.example;

import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.guigraphics.HardcopyExporter;
import com.zentaria.guigraphics.ImageExportGenerator;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.results.ImagePresets;
import com.zentaria.nativeutil.properties.PropertyGroup;

/** The host's image export dialog: writes the snapshot as a hardcopy of the view's canvas. */
public class ExampleImageExport extends ImageExportGenerator {

	private final ExampleHost host;

	public ExampleImageExport(ExampleHost host) {
		this.host = host;
	}

	@Override
	protected boolean confirmFileWrite(PropertyGroup props, boolean dialogShown) {
		return true;
	}

	@Override
	protected void cancelExport() {
	}

	@Override
	protected Model getModel2() {
		return host.getModel();
	}

	@Override
	protected void renderSnapshot(HardcopyOptions settings, PropertyGroup props, MainAxisView axisView,
			boolean allowPaste, boolean newStartingFolder) {
		HardcopyExporter.exportHardcopy(axisView.getCanvas3d(), settings, axisView);
	}

	@Override
	protected void renderWithPresets(HardcopyOptions settings, PropertyGroup props, MainAxisView axisView,
			ImagePresets preset) {
		savePresets(props, preset);
	}
}
