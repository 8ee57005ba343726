/*
 * Renders a 3D context to a new PNG file and hands that file on through the image file handler.
 * exportHardcopy copies the caller's HardcopyOptions into a fresh HardcopySettings, calls
 * GraphicsExport.performHardcopy with the generated path and the requested width and height, and
 * then passes the same path and the DPI to transferImage.
 */
package com.zentaria.guigraphics;

import com.zentaria.graphics.HardcopyOptions;
import com.zentaria.renderer.interfaces.ICsContext3d;
import com.zentaria.renderer.server.graphics3d.CommonEnums;
import com.zentaria.renderer.server.graphics3d.HardcopySettings;
import com.zentaria.util.classes.ImageHandlerProvider;
import com.zentaria.util.interfaces.ImageFileHandler;
import com.zentaria.util.methods.CsColor;

public class HardcopyExporter {

    public static void exportHardcopy(ICsContext3d c3d, HardcopyOptions options, GraphicsExport.ExportCallback callback) {
        ImageFileHandler imageHandler = ImageHandlerProvider.getImageHandler();
        // A new path for each export from the handler; the same path is handed to transferImage at
        // the end.
        String path = imageHandler.newFilePath(".png");
        HardcopySettings hardcopySettings = new HardcopySettings();
        hardcopySettings.setDpi(options.getDpi());
        hardcopySettings.setDecorationScaleFactor(options.getDecorationScaleFactor());
        // With multisampling on, the context's hardcopy quality level is used; with it off the
        // level is 1, a single sample.
        hardcopySettings.setMultisampleQuality(options.isMultisampling() ? c3d.getMultisampleQualityLevelHardcopy() : 1);
        hardcopySettings.setAxisOrientationShown(options.isAxisOrientationShown());
        hardcopySettings.setAxisShown(options.isAxisShown());
        hardcopySettings.setGridShown(options.isGridShown());
        hardcopySettings.setLegendsShown(options.isLegendsShown());
        hardcopySettings.setTitleShown(options.isTitleShown());
        hardcopySettings.setIndicatorShown(options.isTitleShown());
        // Every TextItem value receives the one font size from the options; there is no per-item
        // size.
        CommonEnums.TextItem[] items = CommonEnums.TextItem.values();
        int count = items.length;
        for (int index = 0; index < count; ++index) {
            CommonEnums.TextItem textItem = items[index];
            hardcopySettings.setFontSize(textItem, options.getFontSize());
        }
        hardcopySettings.setLogoShown(options.isLogoShown());
        CsColor backgroundColor = options.getBackground();
        // An alpha of 128 means the current background is kept
        if (backgroundColor.getAlpha() == 128) {
            hardcopySettings.setUseCurrentBackground(true);
        } else {
            // Any other alpha uses the chosen colour, passed as both background arguments.
            hardcopySettings.setBackground(backgroundColor, backgroundColor);
        }

        hardcopySettings.setZoomExtents(options.isZoomExtents());
        GraphicsExport.performHardcopy(c3d, path, false, ImageFileHandler.IMAGE_TYPE, options.getWidth(), options.getHeight(), hardcopySettings, false, true, callback);
        // Runs after performHardcopy returns, with the DPI taken from the options.
        imageHandler.transferImage(path, options.getDpi());
    }

}
