/*
 * Turns a StyleDataEvent's typed style entries into image or movie exports through a 3D rendering
 * context. exportImage folds the entries into a HardcopySettings plus local sizes, may zoom the
 * on-screen canvas, then calls performHardcopy once per target name, adding an .eps sibling when
 * asked. When the view renders on a server and file transfer is on, each image is written to a
 * local file and then copied to the target in the given location. performHardcopy checks sizes and
 * background, prepares the output file and writes either directly or through a temporary file,
 * while exportMovie builds MovieSettings in two passes. Every result goes back through
 * ExportCallback together with the location string.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.views.AxisView;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.renderer.interfaces.ICsContext3d;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.interfaces.IExportResultHandler;
import com.zentaria.renderer.server.graphics3d.CommonEnums;
import com.zentaria.renderer.server.graphics3d.ExportResult;
import com.zentaria.renderer.server.graphics3d.HardcopySettings;
import com.zentaria.renderer.server.graphics3d.MovieSettings;
import com.zentaria.util.classes.FileManagerUtil;
import com.zentaria.util.classes.FlVersion;
import com.zentaria.util.classes.ServiceRegistry;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.ExportFileService;
import com.zentaria.util.methods.CsColor;
import com.zentaria.util.methods.FlStringUtil;

import java.io.File;
import java.util.Locale;

/**
 * Declared abstract and holds only static members plus the nested callback type, so its methods
 * are called on the class itself.
 */
public abstract class GraphicsExport {
   public static void exportImage(StyleDataEvent event, ICsContext3d context3d, AxisView view, ExportCallback callback) {
      String filename = null;
      String location = ExportFileService.DEFAULT_LOCATION;
      int width = 0;
      int height = 0;
      int heightMultiple = 1;
      HardcopySettings settings = new HardcopySettings();
      boolean useViewSize = false;
      boolean transferFile = true;
      boolean zoomExtents = false;
      boolean exportEps = false;
      int resizeFactor = 1;
      int zoomSteps = 0;
      StyleData[] datas;
      // Entries are read in array order, so when a type appears twice the later value wins; width
      // and height stay 0 unless an entry or USE_VIEW_SIZE sets them, and performHardcopy rejects
      // 0.
      int count = (datas = event.getStyleData()).length;

      for(int i = 0; i < count; ++i) {
         StyleData data;
         switch ((data = datas[i]).getType()) {
            case WIDTH:
               width = data.getInt();
               break;
            case HEIGHT:
               height = data.getInt();
               break;
            case FILE_LOCATION:
               location = data.getString();
               break;
            case FILENAME:
               filename = data.getString();
               break;
            case TRANSFER_FILE:
               transferFile = data.getBoolean();
               break;
            case COMPRESSION_QUALITY:
               settings.setCompressionQualityLevel(data.getInt());
               break;
            case SHOW_AXIS_ORIENTATION:
               settings.setAxisOrientationShown(data.getBoolean());
               break;
            case SHOW_TITLE:
               // One SHOW_TITLE entry switches both the title and the indicator.
               settings.setTitleShown(data.getBoolean());
               settings.setIndicatorShown(data.getBoolean());
               break;
            case SHOW_LEGENDS:
               settings.setLegendsShown(data.getBoolean());
               break;
            case SHOW_AXIS:
               settings.setAxisShown(data.getBoolean());
               break;
            case SHOW_GRID:
               settings.setGridShown(data.getBoolean());
               break;
            case SHOW_LOGO:
               settings.setLogoShown(data.getBoolean());
               break;
            case BACKGROUND_COLOR: {
               CsColor color = data.getColor();
               // an alpha of 128 means: keep the current background
               if (color.getAlpha() == 128) {
                  settings.setUseCurrentBackground(true);
               } else {
                  // The same color is passed for both arguments; performHardcopy later reads the
                  // top background color and allows alpha 0 only for paths ending in png.
                  settings.setBackground(color, color);
               }
               break;
            }
            case USE_VIEW_SIZE:
               useViewSize = data.getBoolean();
               break;
            case DECORATION_SCALE:
               settings.setDecorationScaleFactor(data.getFloat());
               break;
            case INCLUDE_LINES:
               settings.setIncludeLines(data.getBoolean());
               break;
            case HEIGHT_MULTIPLE:
               heightMultiple = data.getInt();
               break;
            case DPI:
               settings.setDpi(data.getInt());
               break;
            case FONT_SIZE: {
               CommonEnums.TextItem[] items;
               int itemCount = (items = CommonEnums.TextItem.values()).length;

               for(int j = 0; j < itemCount; ++j) {
                  CommonEnums.TextItem item = items[j];
                  // Every TextItem gets the same size, so one FONT_SIZE entry sets all text items
                  // at once.
                  settings.setFontSize(item, data.getInt());
               }
               break;
            }
            case RESIZE_FACTOR:
               resizeFactor = data.getInt();
               break;
            case ZOOM_STEPS:
               zoomSteps = data.getInt();
               break;
            case ZOOM_EXTENTS:
               zoomExtents = data.getBoolean();
               break;
            case EXPORT_EPS:
               exportEps = data.getBoolean();
               break;
            case ANTIALIASING:
               // True takes the context's hardcopy multisample level, false forces a level of 1.
               settings.setMultisampleQuality(data.getBoolean() ? context3d.getMultisampleQualityLevelHardcopy() : 1);
         }
      }

      // With nonzero steps the zoom is applied to the live canvas, including the zoom to extents,
      // so the settings flag is left unset; with 0 steps only the hardcopy zooms to extents.
      if (zoomSteps != 0) {
         applyZoom(view.getCanvas3d(), zoomExtents, zoomSteps);
      } else {
         settings.setZoomExtents(zoomExtents);
      }

      // This runs after the loop, so the view size and a DPI of 96 override any WIDTH, HEIGHT or
      // DPI entries whatever their order.
      if (useViewSize) {
         width = view.getWidth();
         height = view.getHeight();
         settings.setDpi(96);
      }

      // round the height up to a multiple of heightMultiple
      height = (height + heightMultiple - 1) / heightMultiple * heightMultiple;
      // For example height 601 with heightMultiple 4 gives (601 + 3) / 4 * 4 = 604; the default
      // multiple of 1 leaves it unchanged. A resizeFactor of 3 on width 1000 sets a resize of 333
      // by integer division, while full sizes still go to performHardcopy.
      if (resizeFactor > 1) {
         settings.setResize(width / resizeFactor, height / resizeFactor);
      }

      // The extension check and the cast to MainAxisView run only when exportEps is true.
      boolean alsoEps = exportEps && (!"eps".equals(FlStringUtil.getExtension(filename).toLowerCase(Locale.ENGLISH)) && ((MainAxisView)view).supportsEPS());
      // An extra EPS target is added only when the name does not already end in eps and the view
      // supports EPS.
      String[] targets = new String[alsoEps ? 2 : 1];
      targets[0] = filename;
      if (alsoEps) {
         // lastIndexOf(46) finds the last '.', so "plot.png" becomes "plot.eps" and "plot" becomes
         // "plot.eps".
         targets[1] = String.valueOf(filename.lastIndexOf(46) < 0 ? filename : filename.substring(0, filename.lastIndexOf(46))) + ".eps";
      }

      for(int i = 0; i < targets.length; ++i) {
         String path = targets[i];
         File localFile = null;
         // Only a server-rendered view with TRANSFER_FILE true writes to a local file; otherwise
         // the name is passed on unchanged.
         boolean transfer = view.isRenderedOnServer() && transferFile;
         if (transfer) {
            // Preparing the real target first makes a missing directory or unwritable file throw
            // before anything is rendered.
            prepareOutputFile(targets[i], location);
            localFile = FileManagerUtil.getLocalFile(targets[i], location);
            path = localFile.getAbsolutePath();
         }

         // The prepareFile flag is true only for local rendering, where performHardcopy resolves
         // the path against location and prepares it itself.
         performHardcopy(context3d, path, view.isRenderedOnServer(), location, width, height, settings, !view.isRenderedOnServer(), true, callback);
         if (transfer) {
            // The local file is copied to the requested name in location after the hardcopy call
            // returns.
            FileManagerUtil.copyToTarget(localFile, targets[i], location);
         }
      }

   }

   /**
    * Writes a movie through context3d and reports the result with the location. The file is then
    * copied back from a server-side local file and can be moved to a target name.
    */
   public static void exportMovie(StyleDataEvent event, ICsContext3d context3d, AxisView view, final ExportCallback callback) {
      String filename = null;
      String targetFilename = "";
      String format = null;
      String[] parameters = null;
      float frameRate = 10.0F;
      String location = ExportFileService.DEFAULT_LOCATION;
      StyleData[] datas;
      // The first pass collects only the values the MovieSettings constructor needs; the rest are
      // applied in a second pass once the settings object exists.
      int count = (datas = event.getStyleData()).length;

      for(int i = 0; i < count; ++i) {
         StyleData data;
         switch ((data = datas[i]).getType()) {
            case MOVIE_FORMAT:
               format = data.getString();
               break;
            case MOVIE_PARAMETERS:
               parameters = data.getStringArray();
               break;
            case FILENAME:
               filename = data.getString();
               break;
            case TARGET_FILENAME:
               targetFilename = data.getString();
               break;
            case FILE_LOCATION:
               location = data.getString();
               break;
            case FRAME_RATE:
               frameRate = data.getFloat();
         }
      }

      File localFile = null;
      boolean renderedOnServer = view.isRenderedOnServer();
      String path = filename;
      // Unlike images, a server-rendered movie always goes through a local file; there is no
      // transfer switch here.
      if (renderedOnServer) {
         localFile = FileManagerUtil.getLocalFile(filename, location);
         path = localFile.getAbsolutePath();
      }

      MovieSettings settings = new MovieSettings(path, format, parameters, frameRate, false, false);
      for(int i = 0; i < count; ++i) {
         StyleData data;
         switch ((data = datas[i]).getType()) {
            case TEMP_FILE:
               settings.setTempFile(data.getString());
               break;
            case CODEC:
               settings.setCodec(data.getString());
               break;
            case QUALITY:
               settings.setQuality(data.getDouble());
               break;
            case WEBM_PARAMETER_1:
            case WEBM_PARAMETER_2:
            case WEBM_PARAMETER_3:
            case WEBM_PARAMETER_4:
            case WEBM_PARAMETER_5:
            case WEBM_PARAMETER_6:
            case WEBM_PARAMETER_7:
            case WEBM_PARAMETER_8:
            case WEBM_PARAMETER_9:
            case WEBM_PARAMETER_10:
            case WEBM_PARAMETER_11:
            case WEBM_PARAMETER_12:
            case WEBM_PARAMETER_13:
            case WEBM_PARAMETER_14:
            case WEBM_PARAMETER_15:
            case WEBM_PARAMETER_16:
            case WEBM_PARAMETER_17:
            case WEBM_PARAMETER_18:
            case WEBM_PARAMETER_19:
            case WEBM_PARAMETER_20:
            case WEBM_PARAMETER_21:
            case WEBM_PARAMETER_22:
            case WEBM_PARAMETER_23:
               // The parameter name is the enum constant's name, such as "WEBM_PARAMETER_3",
               // paired with the entry's string.
               settings.setWebmParameter(data.getType().toString(), data.getString());
               break;
            case FRAME_INTERPOLATION:
               settings.setFrameInterpolation(data.getBoolean());
         }
      }

      // location is reassigned in the loop, so a final copy is needed for the anonymous handler to
      // capture it.
      final String resultLocation = location;
      context3d.movie(settings, new IExportResultHandler() {
         public void handleExportResult(ExportResult result) {
            callback.processExportResults(result, resultLocation);
         }
      });
      // After the movie call returns, the local file is copied to filename in location.
      if (renderedOnServer) {
         FileManagerUtil.copyToTarget(localFile, filename, location);
      }

      // move the written movie to the requested target
      if (targetFilename.length() > 0) {
         ExportFileService service;
         (service = ServiceRegistry.getFileService()).copyFile(filename, targetFilename, location);
         service.deleteFile(filename, location);
      }

   }

   /**
    * Zooms to extents first when asked, then steps from there: steps 2 calls zoomIn twice, steps
    * -3 calls zoomOut three times and 0 does nothing.
    */
   public static void applyZoom(ICsOnScreenContext3d context3d, boolean zoomExtents, int steps) {
      if (zoomExtents) {
         context3d.zoomToExtents();
      }

      int i;
      if (steps > 0) {
         for(i = 0; i < steps; ++i) {
            context3d.zoomIn();
         }
      } else if (steps < 0) {
         for(i = 0; i < -steps; ++i) {
            context3d.zoomOut();
         }
      }

   }

   public static void performHardcopy(ICsContext3d context3d, String path, boolean renderedOnServer, String location, int width, int height, HardcopySettings settings, boolean prepareFile, boolean createImage, final ExportCallback callback) {
      String[] dimensions;
      int dimensionCount = (dimensions = new String[]{"width", "height"}).length;

      for(int i = 0; i < dimensionCount; ++i) {
         String dimension;
         // Each dimension is checked against the context's hardcopy maximum for that axis.
         int max = (dimension = dimensions[i]).equalsIgnoreCase("width") ? context3d.getMaxWidthHardcopy() : context3d.getMaxHeightHardcopy();
         int size = dimension.equalsIgnoreCase("width") ? width : height;
         if (size > max) {
            // The key carries the limit after '#', for example width 5000 against a maximum of
            // 4096 gives "The_width_must_not_exceed_X_pixels#4096".
            throw new FlException("The_" + dimension + "_must_not_exceed_X_pixels#" + max);
         }

         if (size == 0) {
            throw new FlException("The_" + dimension + "_cannot_be_zero_pixels");
         }
      }

      String lowerPath = path.toLowerCase(Locale.ENGLISH);
      // A server path is already absolute and used as is; a local one is resolved against
      // location.
      final String target = renderedOnServer ? path : FileManagerUtil.resolvePath(path, location);
      // The check runs on the lower-cased path, so "Plot.PNG" passes while a transparent top
      // background with a .jpg name throws.
      if (!lowerPath.endsWith("png") && settings.getTopBackgroundColor().getAlpha() == 0) {
         FlException error = new FlException("Transparent_background_can_only_be_used_for_PNG_image");
         error.addParameterPair("Export_image", target);
         throw error;
      } else {
         if (prepareFile) {
            prepareOutputFile(target, location);
         }

         if (createImage) {
            settings.setMetadataLabel(FlVersion.currentVersion().toString());
            // The extension is whatever follows the last '.'; with no dot, lastIndexOf gives -1
            // and the whole path is taken.
            String extension = lowerPath.substring(lowerPath.lastIndexOf(46) + 1);
            String tempFilename = null;
            boolean useTempFile = false;
            // some targets are written through a temporary file that is copied afterwards
            if (ServiceRegistry.getFileService().requiresTempFile(target)) {
               // The temporary name keeps the extension, and the format set below is that
               // extension upper-cased, for example "PNG".
               tempFilename = ServiceRegistry.getFileService().createTempFilename("." + extension);
               settings.setFilename(tempFilename);
               useTempFile = true;
            } else {
               settings.setFilename(target);
            }

            settings.setFormat(extension.toUpperCase(Locale.ENGLISH));
            settings.setWidth(width);
            settings.setHeight(height);

            try {
               // The handler passes each result to the callback together with the location given
               // to this method.
               context3d.hardcopy(settings, new IExportResultHandler() {
                  public void handleExportResult(ExportResult result) {
                     callback.processExportResults(result, location);
                  }
               });
               // When a temporary file was used, it is copied to the target and then deleted.
               if (useTempFile) {
                  ExportFileService service;
                  (service = ServiceRegistry.getFileService()).copyFile(tempFilename, target, location);
                  service.deleteFile(tempFilename, location);
               }

            } catch (Throwable e) {
               FlException error = new FlException("Failed_to_create_file");
               error.addParameterPair("Filename", target);
               throw error;
            }
         }
      }
   }

   /**
    * For a new path the parent directories are created first and then writability is checked; an
    * existing file gets only the writability check, with its own message.
    */
   public static void prepareOutputFile(String path, String location) {
      if (!FileManagerUtil.exists(path, location)) {
         String directory = FileManagerUtil.getParentPath(path, location);
         if (!FileManagerUtil.createDirectories(directory, location)) {
            FlException error = new FlException("Failed_to_create_directory");
            error.addParameterPair("Directory", directory);
            throw error;
         }

         if (!FileManagerUtil.ensureWritable(path, location)) {
            FlException error = new FlException("Failed_to_create_file");
            error.addParameterPair("File_path", path);
            throw error;
         }
      } else if (!FileManagerUtil.ensureWritable(path, location)) {
         FlException error = new FlException("Failed_to_create_read_only_or_occupied_file");
         error.addParameterPair("File_path", path);
         throw error;
      }

   }

   /**
    * Receives each ExportResult with the location the export used, so a lambda can serve as the
    * callback.
    */
   @FunctionalInterface
   public interface ExportCallback {
      void processExportResults(ExportResult result, String location);
   }
}
