/*
 * Builds hardcopy settings from an export property group and starts the export. generateSnapshot
 * reads the decoration flags for the current spatial dimension, the output size, background and
 * zoom values into a HardcopyOptions. runExport then asks the subclass to resolveOutputFile and,
 * only if that returns true, to renderWithPresets. copyProperty is a helper for subclasses that
 * store settings as preferences.
 */
package com.zentaria.guigraphics;

import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.results.ImagePresets;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyGroup;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.CsColor;

import java.util.Locale;

/**
 * This class generates a snapshot for export and saves it in the target.
 */
public abstract class SnapshotGenerator 
{
	/**
	 * Carries the export target string as the exception message.
	 */
	public static class InvalidExportTargetException extends FlException 
	{
		public InvalidExportTargetException(String exportTarget) 
		{
			super(exportTarget);
		}
	}


	/**
	 * Missing or invalid properties are skipped, leaving any earlier preference under newKey
	 * unchanged; valid ones are stored in string form.
	 */
	protected void copyProperty(Preferences preferences, String sourceKey, String newKey, PropertyGroup props) 
	{
		Property prop = props.getFromAllProperty(sourceKey);
		if((prop != null) && prop.isValid()) {
			preferences.setPreference(newKey, prop.getString());
		}
	}


	public void generateSnapshot(PropertyGroup props, MainAxisView axisView,
			ImagePresets preset) 
	{
		int fontSize = props.getFromAllProperty("fontsize").getInt();
		boolean legendFlag = false;
		boolean titleFlag = false;
		boolean axesFlag = false;
		boolean gridFlag = false;
		boolean orientFlag = false;
		boolean logoFlag = false;

		// First get the options that always exist, then overwrite if possible with 2D or 3D options
		String sdimStr = props.getFromAllProperty("sdim").getString();
		boolean imageLayout;
		// Without a "layoutmode" property the export is treated as an image layout.
		Property ipgLayout = props.getFromAllProperty("layoutmode");
		if( ipgLayout != null ) imageLayout = "image".equals(ipgLayout.getString());
		else                    imageLayout = true;
		// Decorations are read only in image layout with "options<sdim>d" set to "on"; otherwise
		// title, legend, axes, grid, orientation and logo all stay false. With sdim "2" the keys
		// read are "title2d", "legend2d" and "axes2d".
		if( imageLayout && "on".equals(props.getFromAllProperty("options" + sdimStr + "d").getString()))
		{
			titleFlag = props.getFromAllProperty("title" + sdimStr + "d").getBoolean();
			Property propLegends = props.getFromAllProperty("legend" + sdimStr + "d");
			legendFlag = (propLegends != null) ? propLegends.getBoolean() : false;
			// If sdim is 3D, set the axes properties that are available
			if("3".equals(sdimStr)) {
				// In 3D the axes flag comes from the "grid" property, since no "axes3d" key is
				// read.
				orientFlag = props.getFromAllProperty("axisorientation").getBoolean();
				axesFlag = props.getFromAllProperty("grid").getBoolean();
			} else {
				axesFlag = props.getFromAllProperty("axes" + sdimStr + "d").getBoolean();
			}
			// In 1D the grid has its own "showgrid" setting. Otherwise the grid follows axesFlag.
			gridFlag = "1".equals(sdimStr) ? props.getFromAllProperty("showgrid").getBoolean() : axesFlag;
			// Only read the logo setting if its checkbox is visible
			PropertyGroup prop = (PropertyGroup) (Object) props.getFromAllProperty("showlogocheckbox" + sdimStr + "d");
			if (prop.getAnnotations().getVisibilityCondition().isVisible(prop))
			{
				logoFlag = props.getFromAllProperty("logo" + sdimStr + "d").getBoolean();
			}
		}

		// Set props that should always be visible
		boolean saveEPSCopyFlag = props.getFromAllProperty("saveepscopy") != null ? props.getBoolean("saveepscopy") : false;
		boolean aaFlag = (props.getFromAllProperty("antialias").getBoolean());
		
		float decorationScale = 1.0f;
		Property prsc = props.getFromAllProperty("decorationscale") ;
		if (prsc != null)
			decorationScale = (float)prsc.getDouble();
		
		boolean zoomExtents = false;
		Property contZoomExtents = props.getFromAllProperty("zoomextents");
		if (contZoomExtents != null)
			zoomExtents = contZoomExtents.getBoolean();
		
		int zoomLevel = 0;
		contZoomExtents = props.getFromAllProperty("zoomlevel");
		if (contZoomExtents != null)
			zoomLevel = contZoomExtents.getInt();
		

		HardcopyOptions settings;

		String size = props.getFromAllProperty("size").getString();
		// A fixed size needs a valid width and height; the error names the failing one in
		// capitalised form under the "Property" parameter.
		if(!"current".equals(size)) {
			// Verify that the size properties are valid
			for(String prop : new String[]{"Width", "Height"}) {
				Property propObj = props.getFromAllProperty(prop.toLowerCase(Locale.ENGLISH));
				if(!propObj.isValid())
				{
					FlException ex = new FlException(propObj.getPropertyError());
					ex.addParameterPair("Property", prop);
					throw ex;
				}
			}

			int res = props.getFromAllProperty("resolution").getInt();
			double w = props.getFromAllProperty("width").getDouble();
			double h = props.getFromAllProperty("height").getDouble();
			String unit = props.getFromAllProperty("unit").getString();

			double multFactor;

			// Width and height are scaled to one unit. Millimetres divide by 10 and inches
			// multiply by 2.54. Anything else is treated as pixels, divided by the resolution and
			// multiplied by 2.54, so 800 pixels at resolution 200 gives 10.16.
			if("mm".equals(unit)) multFactor = 1.0/10;
			else if("in".equals(unit)) multFactor = 2.54/1.0;
			else multFactor = 2.54/res;

			settings = new HardcopyOptions(w*multFactor, h*multFactor, res);
		} else {
			// The "current" size uses the view's own width and height with a fixed resolution of
			// 96.
			settings = new HardcopyOptions(axisView.getWidth(), axisView.getHeight(), 96);
		}

		// White is used unless image layout is on and the background settings are visible. In that
		// case "current" gives white with alpha 128, "transparent" gives zero alpha, and any other
		// value takes the "customcolor" RGB array.
		CsColor expColor = CsColor.WHITE;
		PropertyGroup exp = (PropertyGroup) (Object) props.getFromAllProperty("showbackgroundsettings");
		if(imageLayout && exp.getAnnotations().getVisibilityCondition().isVisible(exp)) {
			String background = props.getFromAllProperty("background").getString();
			if("current".equals(background)) {
				expColor = new CsColor(255, 255, 255, 128);
			} else if("transparent".equals(background)) {
				expColor = new CsColor(0, 0, 0, 0);
			} else {
				double[] rgb = props.getFromAllProperty("customcolor").getDoubleArray();
				expColor = new CsColor(rgb);
			}
		}
		boolean gltfIncludeLinesFlag;
		// Image layout always includes lines; other layouts use the "gltfincludelines" setting.
		if( imageLayout ) gltfIncludeLinesFlag = true;
		else              gltfIncludeLinesFlag = props.getFromAllProperty("gltfincludelines").getBoolean();
		settings.setTitle(titleFlag);
		settings.setLegend(legendFlag);
		settings.setAxes(axesFlag);
		settings.setGrid(gridFlag);
		settings.setAxisOrientation(orientFlag);
		settings.setLogo(logoFlag);
		settings.setFontSize(fontSize);
		settings.setAntialias(aaFlag);
		settings.setDecorationScale(decorationScale);
		settings.setBackground(expColor);
		settings.setZoomExtents(zoomExtents);
		settings.setZoomLevel(zoomLevel);
		settings.setSaveEpsCopy(saveEPSCopyFlag);
		settings.setGltfIncludeLines(gltfIncludeLinesFlag);
		runExport(settings, props, axisView, preset);
	}


	private void runExport(HardcopyOptions settings, PropertyGroup props,
			MainAxisView axisView, ImagePresets preset) 
	{
		// A false result, for example from a cancelled dialog, ends the export with nothing
		// rendered.
		if(!resolveOutputFile(settings, props, axisView)) return;
		renderWithPresets(settings, props, axisView, preset);
	}


	/**
	 * Returns whether the generation can proceeed.
	 */
	protected abstract boolean resolveOutputFile(HardcopyOptions settings, PropertyGroup props,
			MainAxisView axisView);

	protected abstract void renderWithPresets(HardcopyOptions settings, 
			PropertyGroup props, MainAxisView axisView, ImagePresets preset);
}
