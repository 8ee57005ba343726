/*
 * Serves as the update manager's UpdateState: the GUI queries pass straight through to the held
 * GuiModelInfo, while update bookkeeping is read from and written to flags on the view model's
 * current sub-model. Reads fall back to false or 0 when no sub-model is current, and writes are
 * then skipped without error. A value written and read back matches only while the same sub-model
 * stays current. Mesh state is split between the sub-model's selected mesh model and the view
 * model's current mesh model, which must be the same object for the mesh queries to agree.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.ModelEntity;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.RenderData;

/**
 * GUI queries are forwarded to the GuiModelInfo. The ready, dirty and changed flags and the
 * build numbers are stored on the view model's current sub-model. That storage is one slot per
 * flag on whichever sub-model is current at call time, not per sequence. The geometry or mesh
 * argument is only read for its build number.
 */
public class GuiUpdateDelegate implements AbstractGuiUpdateManager.UpdateState {

    /**
     * Source of the current sub-model and mesh model holding the update flags; consulted on every
     * call.
     */
    private final GuiContext graphicsModel;
    /**
     * Target of the forwarded GUI queries; this class adds no logic to them.
     */
    private final GuiModelInfo guiState;

    public GuiUpdateDelegate(GuiContext model, GuiModelInfo gui) {
        graphicsModel = model;
        guiState = gui;
    }

    @Override
    public GuiInfo.GuiViewType getGuiViewType() {
        return guiState.getGuiViewType();
    }

    @Override
    public int getSpatialDim() {
        return guiState.getSpatialDim();
    }

    @Override
    public int getMinDim() {
        return guiState.getMinDim();
    }

    @Override
    public int getMaxDim() {
        return guiState.getMaxDim();
    }

    @Override
    public SelectionLevel getSelectionLevel() {
        return guiState.getSelectionLevel();
    }

    @Override
    public int getSelectionDim() {
        return guiState.getSelectionDim();
    }

    @Override
    public void setSelectionDim(int newDim) {
        guiState.setSelectionDim(newDim);
    }

    @Override
    public void setEnabled(boolean b) {
        guiState.setEnabled(b);
    }

    @Override
    public boolean isSelectionEnabled() {
        return guiState.isSelectionEnabled();
    }

    @Override
    public IGeomSequence getGeomSequence() {
        return guiState.getGeomSequence();
    }

    @Override
    public RenderData getRenderData() {
        return guiState.getRenderData();
    }

    @Override
    public MeshSequence getMeshSequence() {
        return guiState.getMeshSequence();
    }

    @Override
    public ResultFeature getResultFeature() {
        return guiState.getResultFeature();
    }

    @Override
    public View getViewFor(IGeomSequence geom) {
        return guiState.getViewFor(geom);
    }

    @Override
    public boolean isBuildReady() {
        // Build, mesh and sketch readiness all reduce to whether a sub-model is current; no
        // geometry state is consulted.
        return graphicsModel.getViewModel().getCurrentSubModel() != null ? true : false;
    }

    @Override
    public boolean isMeshReady() {
        return graphicsModel.getViewModel().getCurrentSubModel() != null ? true : false;
    }

    @Override
    public boolean isSketchReady() {
        return graphicsModel.getViewModel().getCurrentSubModel() != null ? true : false;
    }

    @Override
    public boolean isSelectionDirty() {
        // Selection dirtiness is the sub-model's visible flag, the slot setRebuildPending writes,
        // so setRebuildPending(true) makes this return true.
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            return subModel.isVisible();
        }
    }

    @Override
    public void setRebuildPending(boolean pending) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            subModel.setVisible(pending);
        }
    }

    @Override
    public boolean isGeomChanged(GeomSequence geom) {
        // Reports the hidden flag written by setGeomUpdated; the geom argument is not read, so
        // every sequence gets the same answer.
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            return subModel.isHidden();
        }
    }

    @Override
    public void setGeomUpdated(GeomSequence geom, boolean val) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            subModel.setHidden(val);
        }
    }

    @Override
    public void recordGeomBuildNumber(GeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            // Stores the geometry build number in the highlight index; for example, recording a
            // geom with build number 7 makes getGeomBuildNumber return 7 for any geom while this
            // sub-model stays current.
            subModel.setHighlightIndex(geom.getBuildNumber());
        }
    }

    @Override
    public int getGeomBuildNumber(GeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        // 0 when no sub-model is current, so a stored build number of 0 and an absent sub-model
        // look the same to callers.
        return subModel != null ? subModel.getHighlightIndex() : 0;
    }

    @Override
    public boolean isDrawDirty(GeomSequence geom) {
        // Draw dirtiness reads the selectable flag that setGeomRendered writes.
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            return subModel.isSelectable();
        }
    }

    @Override
    public void setGeomRendered(GeomSequence geom, boolean val) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            subModel.setSelectable(val);
        }
    }

    @Override
    public boolean isSketchDirty(GeomSequence geom) {
        // Sketch dirtiness reads the marked flag that setSketchState writes.
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            return subModel.isMarked();
        }
    }

    @Override
    public void setSketchState(GeomSequence geom, boolean val) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            subModel.setMarked(val);
        }
    }

    @Override
    public void recordSketchBuildNumber(GeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            // Sketch build numbers go to the focus index, a slot apart from the highlight index
            // used for geometry build numbers.
            subModel.setFocusIndex(geom.getBuildNumber());
        }
    }

    @Override
    public int getSketchBuildNumber(GeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        return subModel != null ? subModel.getFocusIndex() : 0;
    }

    @Override
    public boolean isBuildCurrent(GeomSequence geom) {
        // Build currency reads the editable flag set by setFinalState.
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            return subModel.isEditable();
        }
    }

    @Override
    public void setFinalState(GeomSequence geom, boolean val) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            subModel.setEditable(val);
        }
    }

    @Override
    public boolean isGeomSelected(IGeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            // Selection reads the drawable flag set by setGeomSelected.
            return subModel.isDrawable();
        }
    }

    @Override
    public void setGeomKey(IGeomSequence geom, String key) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            // Only the key string is kept; isKeyUnchanged later compares a key against it through
            // matchesTag.
            subModel.setTag(key);
        }
    }

    @Override
    public boolean isKeyUnchanged(IGeomSequence geom, String key) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            // With no current sub-model the key is reported as changed (false).
            return false;
        } else {
            return subModel.matchesTag(key);
        }
    }

    @Override
    public void setGeomSelected(IGeomSequence geom, boolean val) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            subModel.setDrawable(val);
        }
    }

    @Override
    public void recordSequenceBuildNumber(IGeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            // Records the final build number from getBuildNumberFin, not getBuildNumber, in the
            // selection index.
            subModel.setSelectionIndex(geom.getBuildNumberFin());
        }
    }

    @Override
    public int getSequenceBuildNumber(IGeomSequence geom) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        return subModel != null ? subModel.getSelectionIndex() : 0;
    }

    @Override
    public boolean isMeshChanged(MeshSequence mesh) {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            MeshModel meshModel = subModel.getSelectedMeshModel();
            // Counts as changed when the sub-model has no selected mesh model or that mesh model's
            // selected flag is set; after setMeshState(m, true) on that same mesh model this
            // returns true.
            return (meshModel == null) || (meshModel.isSelected());
        }
    }

    @Override
    public void setMeshState(MeshSequence mesh, boolean val) {
        // Writes to the view model's current mesh model, which isMeshChanged only sees when it is
        // also the sub-model's selected mesh model, the condition hasMeshSequence checks.
        MeshModel meshModel = graphicsModel.getViewModel().getCurrentMeshModel();
        if (meshModel != null) {
            meshModel.setSelected(val);
        }
    }

    /**
     * Empty body: nothing is cleared per mesh; setMeshState and clearAll are the calls that change
     * mesh state.
     */
    @Override
    public void clearMeshState(MeshSequence mesh) {
    }

    @Override
    public void clearAll() {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel != null) {
            // Clearing is left to the sub-model; with no current sub-model nothing is cleared.
            subModel.clearMeshSelections();
        }
    }

    @Override
    public int getMeshBuildNumber(MeshSequence mesh) {
        // Constant -1 for every mesh, so no mesh build number is tracked here.
        return -1;
    }

    @Override
    public boolean hasMeshSequence() {
        SubModel subModel = graphicsModel.getViewModel().getCurrentSubModel();
        if (subModel == null) {
            return false;
        } else {
            MeshModel meshModel = graphicsModel.getViewModel().getCurrentMeshModel();
            // True only when the view model's current mesh model is non-null and is the same
            // object (reference identity, not equals) as the sub-model's selected mesh model.
            return meshModel != null && meshModel == subModel.getSelectedMeshModel();
        }
    }

    @Override
    public boolean isEntityChanged(ModelEntity entity) {
        // Throws on every call, so callers must not ask this delegate about entities.
        throw new UnsupportedOperationException("Only supported for application graphics windows.");
    }
}
