/*
 * Resolves where an image export goes before a subclass renders it. resolveOutputFile is reached
 * from the base class once the hardcopy settings exist. Clipboard or linked targets go to a
 * temporary PNG. Otherwise it reads the image type's filename property, fills an empty name from a
 * dialog or a temporary file, fixes the extension, places relative names in a start folder and
 * sets JPEG quality. It then calls renderSnapshot, and savePresets separately stores the export
 * settings as preferences.
 */
package com.zentaria.guigraphics;

import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.results.ImagePresets;
import com.zentaria.model.util.ApplicationUtil;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyGroup;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.FileManagerUtil;
import com.zentaria.util.classes.FlFileTypes;
import com.zentaria.util.classes.ServiceRegistry;
import com.zentaria.util.cluster.ClusterUtil;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.ExportFileService;
import com.zentaria.util.methods.FlStringUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

public abstract class ImageExportGenerator extends SnapshotGenerator 
{
	/**
	 * Keys copied by savePresets, each stored under customImagePrefix, so "size" is stored as
	 * "general.custom.image.size".
	 */
	public static final String[] exportPropertyKeys = new String[] {
		"size", "unit", "height", "width", "lockratio",
		"resolution", "antialias", "zoomextents",
		"options1d", "options2d", "options3d",
		"title1d", "title2d", "title3d",
		"legend1d", "legend2d", "legend3d",
		"axes1d", "axes2d",
		"showgrid","axisorientation", "grid",
		"logo1d", "logo2d","logo3d",
		"fontsize",
		"customcolor", "background",
		"gltfincludelines",
		"bmpfilename",
		"epsfilename",
		"gltffilename",
		"jpegfilename",
		"pngfilename",
		"tifffilename",
		"giffilename",
		"qualitylevel", "qualityactive",
		"imagetype",
		"target",
		"addsuffix",
		"lockview"
	};


	public static final String customImagePrefix = "general.custom.image.";


	protected String filePath;
	/**
	 * Read once at construction; when true, empty names raise an error, names must pass the
	 * file-name policy unchanged and presets are not saved.
	 */
	protected boolean rwt = SystemUtil.isRWT();

	protected boolean pasteTarget = false;

	@Override
	protected boolean resolveOutputFile(HardcopyOptions settings, PropertyGroup props,
			MainAxisView axisView) 
	{
		boolean allowPaste = props.getFromAllProperty("allowpaste").getBoolean();
		if(allowPaste) {
			String target = props.getFromAllProperty("target").getString();
			pasteTarget = "clipboard".equals(target) || "linked".equals(target);
		}
		String currentTag = getModel().tag();
		// Stays true for paste targets and in rwt mode; only the desktop branch recomputes it
		// before it reaches renderSnapshot.
		boolean newStartingFolder = true;
		if(!pasteTarget) 
		{
			String imType;
			if(allowPaste) {
				imType = props.getFromAllProperty("imagetype").getString();
			} else {
				imType = props.getFromAllProperty("imagetype").getString();
			}
			Property filePathProperty = props.getFromAllProperty(imType + "filename");
			boolean dialogShown = false;

			this.filePath = filePathProperty.getString();

			// A blank name must be supplied here; the chosen path is written back into the
			// property so later exports reuse it.
			if(this.filePath.trim().length() == 0) {
				if(rwt) throw new FlException("Empty_filename");
				PropAnnotationInfo.FileSelection fileSelection =
					filePathProperty.annotate().getFileSelection();
				// Without an interactive session no dialog can open, so a temporary path gets the
				// first extension of the first allowed file type, or "png" if none are listed.
				if(SystemUtil.isCluster() && !ClusterUtil.isInteractive()) {
					try {
						String[] types = fileSelection.getFileTypes();
						// Get a valid file extension.
						String ext = types.length > 
						0 ? new FlFileTypes(types[0]).getFirstExtension() : "png";
						this.filePath = SystemUtil.getTempFilePath("." + ext);
					} catch(IOException e) {
						throw new UncheckedIOException(e);
					}
				} else {
					this.filePath =
						axisView.getDesktop().selectFile(fileSelection.getSelectionId(), null, 
								1, fileSelection.getFileTypes());
					
				}
				dialogShown = true;
				// Null means the dialog was cancelled; returning false stops runExport before
				// rendering.
				if(this.filePath == null) {
					cancelExport();
					return false;
				}
				filePathProperty.set(this.filePath);
			}

			int suffixStart = this.filePath.lastIndexOf('.');
			String origSuffix = "";
			if(suffixStart >= 0) origSuffix = this.filePath.substring(suffixStart + 1);
			origSuffix = origSuffix.toLowerCase(Locale.ENGLISH);

			// Always add a ".glb" suffix if the user doesn't already have a ".glb" suffix.
			if("gltf".equals(imType) && !"glb".equals(origSuffix))
			{
				// "scene.gltf" becomes "scene.gltf.glb", while "scene.GLB" falls through to the
				// check below and is kept.
				this.filePath += ".glb";
			}
			else
			{
				// Correct file extension and add extension if needed
				String[][] fileEndings = {{"bmp"}, {"eps"}, {"jpeg", "jpg"}, {"png"}, {"tiff", "tif"}, {"gif"}, {"gltf","glb"}};
				// Only the row whose first entry equals the image type is checked: for "jpeg",
				// "out.JPG" is kept while "out" becomes "out.jpeg"; a type with no row always gets
				// "." plus its own name appended.
				boolean hasKnownSuffix = false;
				for(String[] ending : fileEndings)
				{
					if(imType.equals(ending[0])) 
					{
						hasKnownSuffix = FlStringUtil.contains(ending, origSuffix);
						break;
					}
				}
				if(!hasKnownSuffix) this.filePath += "." + imType;
			}

			
			if(rwt) {
				String validFileName = FileManagerUtil.toValidFileName(
						this.filePath, ServiceRegistry.FILE_NAME_POLICY);

				// Any change made by the policy raises the error rather than renaming; the name is
				// then resolved in the application documents folder and queued.
				if(!validFileName.equals(this.filePath)) {
					throw new FlException("File_path_too_long_Only_filenames_supported");
				}

				this.filePath = FileManagerUtil.resolveFile(SystemUtil.getAppDocsPath(), validFileName, ExportFileService.DEFAULT);
				ApplicationUtil.queueExport(this.filePath);
			} else {
				// A path lacking a start folder is prefixed with the saved model's start folder,
				// or resolved in the default one when there is no model or it was never saved.
				newStartingFolder = FileManagerUtil.hasStartFolder(this.filePath, currentTag);
				if(!newStartingFolder) {

					//test if model has been saved or not
					Model model=getModel();
					boolean inModelFolder = false;
					if(model!=null)
					{
						String modelDir = model.getSaveLocation().getDirectory();

						//if model has been saved then start in model directory
						if (modelDir.length() > 0) 
						{
							// nonRWT: set folder to model folder
							String mf = FileManagerUtil.getStartFolder(modelDir, currentTag);
							this.filePath = mf + SystemUtil.getClientFileSeparator() + this.filePath;
							inModelFolder = true;
						} 	
					}
					if (!inModelFolder)
					{
						// otherwise resolve against the default folder
						this.filePath = FileManagerUtil.resolveInStartFolder(this.filePath, currentTag);
					}
				}

				// dialogShown tells the subclass whether the path came from a dialog or a
				// temporary file; a false result aborts before rendering.
				if( !confirmFileWrite(props, dialogShown) )
					return false;
			}

			//Save image quality values
			settings.setQuality(0);
			// Quality was reset to 0 just above, so only a JPEG export with qualityactive set
			// carries qualitylevel.
			if("jpeg".equals(imType)) {
				if(props.getFromAllProperty("qualityactive").getBoolean()) {
					settings.setQuality(props.getFromAllProperty("qualitylevel").getInt());
				}
			}
		} 
		else 
		{
			// Paste targets skip the suffix, folder, confirmation and quality steps.
			filePath = ServiceRegistry.getInstance().createTempFilePath(".png");
		}
		
		renderSnapshot(settings, props, axisView, allowPaste, newStartingFolder);

		return true;
	}

	protected abstract boolean confirmFileWrite(PropertyGroup props, boolean dialogShown);


	protected abstract void cancelExport();


	protected abstract Model getModel();


	protected abstract void renderSnapshot(HardcopyOptions settings, PropertyGroup props,
			MainAxisView axisView, boolean allowPaste, boolean newStartingFolder);


	/**
	 * Skipped in rwt mode or when "saveprefs" is false; copyProperty ignores missing or invalid
	 * keys, and the group is then passed to preset.setPreset with the current "size" value.
	 */
	protected void savePresets(PropertyGroup props, ImagePresets preset) 
	{
		if(rwt) return;
		Property saveprop = props.getFromAllProperty("saveprefs");
		if(saveprop.getBoolean()) 
		{
			Preferences preferences = Preferences.getInstance();

			for(String prop : exportPropertyKeys) 
			{
				copyProperty(preferences, prop, customImagePrefix + prop, props);
			}
			String size = props.getFromAllProperty("size").getString();
			preset.setPreset(size, props);
		}
	}
}
