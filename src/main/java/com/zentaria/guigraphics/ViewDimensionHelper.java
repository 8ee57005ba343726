/*
 * Turns the GUI view type of a view model into a spatial dimension string, for example "2" for a
 * diagram view.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.submodels.SubModelsModel;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo;

public class ViewDimensionHelper {

    public static String getViewDimensionString(GuiModelManager viewModel) {
        int dimension = 1;
        // The cast requires the view model to be a SubModelsModel; any other implementation throws
        // ClassCastException here.
        final GuiInfo.GuiViewType type = ((SubModelsModel)viewModel).getGuiView();
        if (type == GuiInfo.GuiViewType.POST) {
            dimension = viewModel.getViewDimension();
        } else if (type == GuiInfo.GuiViewType.DIAG) {
            dimension = 2;
        } else if (type.isDrawOrSketch()) {
            WorkPlaneFeature workPlane = viewModel.getCurrentWorkPlane();
            // A 3D work plane forces 3 regardless of the model's own dimension.
            if (workPlane != null && workPlane.getBoolean("workplane3d")) {
                dimension = 3;
            }
            else {
                dimension = ((SubModelsModel)viewModel).getDimension();
            }
        }
        else {
            dimension = ((SubModelsModel)viewModel).getDimension();
        }
        // Clamps to at least 1, so a dimension of 0 from the model still gives "1".
        dimension = Math.max(1, dimension);
        return String.valueOf(dimension);
    }

}
