/*
 * Answers GuiModelInfo queries by reading the GuiContext's view model afresh on each call, casting
 * it to SubModelsModel for view type, dimensions, selection and sequence values. Nothing is
 * cached: the only state is the context reference, so results follow whatever view model and
 * current sub-model exist at call time. The enabled state maps onto the current sub-model's active
 * flag. Render data and the result feature are not provided and come back null.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.submodels.GuiSubModel;
import com.zentaria.guigraphics.submodels.SubModelsModel;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.RenderData;

public class DefaultGuiState implements GuiModelInfo {

    /**
     * Kept for the object's lifetime; each method asks it for the view model again rather than
     * holding one.
     */
    protected final GuiContext graphicsModel;

    public DefaultGuiState(GuiContext model) {
        graphicsModel = model;
    }

    @Override
    public GuiInfo.GuiViewType getGuiViewType() {
        SubModelsModel model = (SubModelsModel)graphicsModel.getViewModel();
        // A missing view model yields DRAW instead of throwing.
        return model != null ? model.getGuiView() : GuiInfo.GuiViewType.DRAW;
    }

    @Override
    public int getSpatialDim() {
        // Requires a non-null view model that is a SubModelsModel; otherwise the cast or the call
        // throws.
        return ((SubModelsModel)graphicsModel.getViewModel()).getDimension();
    }

    @Override
    public int getMinDim() {
        return graphicsModel.getViewModel().getViewDimension();
    }

    @Override
    public int getMaxDim() {
        SubModel currentSubModel = graphicsModel.getViewModel().getCurrentSubModel();
        // With no current sub-model the result is -1; otherwise the sub-model must be a
        // GuiSubModel for the cast to succeed.
        return currentSubModel != null ? ((GuiSubModel)currentSubModel).getSubSelectionIndex() : -1;
    }

    @Override
    public SelectionLevel getSelectionLevel() {
        return ((SubModelsModel)graphicsModel.getViewModel()).getDrawSelectionDimension();
    }

    @Override
    public int getSelectionDim() {
        return ((SubModelsModel)graphicsModel.getViewModel()).getGeomSelectionDimension();
    }

    @Override
    public void setSelectionDim(int dim) {
        SubModelsModel model = (SubModelsModel)graphicsModel.getViewModel();
        model.setGeomSelectionDimension(dim);
    }

    @Override
    public void setEnabled(boolean b) {
        SubModel currentSubModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (currentSubModel != null) {
            // With no current sub-model this does nothing, and isSelectionEnabled then reports
            // false.
            currentSubModel.setActive(b);
        }
    }

    @Override
    public boolean isSelectionEnabled() {
        SubModel currentSubModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (currentSubModel != null) {
            return currentSubModel.isActive();
        } else {
            return false;
        }
    }

    @Override
    public IGeomSequence getGeomSequence() {
        SubModelsModel model = (SubModelsModel)graphicsModel.getViewModel();
        return model != null ? model.getCurrentGeomSequence() : null;
    }

    @Override
    public MeshSequence getMeshSequence() {
        return ((SubModelsModel)graphicsModel.getViewModel()).getCurrentMeshSequence();
    }

    @Override
    public View getViewFor(IGeomSequence geom) {
        // Walks from the sequence's model to the current model's view collection; geom must be
        // non-null.
        return geom.getModel().getCurrentModel().view().getCurrentView(geom);
    }

    @Override
    public RenderData getRenderData() {
        // Always null, so callers receive no render data from this class.
        return null;
    }

    @Override
    public ResultFeature getResultFeature() {
        return null;
    }

}
