/*
 * Builds the colored parts drawn over a geometry sequence: plain parts for every entity, parts
 * colored by selection, and parts colored by material appearance. collectSequences runs first and
 * fills the showMaterials and selections fields, which buildStateKey and collectOutputMaterials
 * then read for the same context. releaseResources clears those fields. The state key folds in
 * every tag, color and selection key that feeds the output parts, so a change to any of them gives
 * a different key.
 */
package com.zentaria.guigraphics;

import com.zentaria.core.material.appearance.MaterialAppearance;
import com.zentaria.core.selection.SelectionBuilder;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Material;
import com.zentaria.model.dbimodel.SavePointGeom;
import com.zentaria.model.dbimodel.Selection;
import com.zentaria.model.dbimodel.SelectionFeature;
import com.zentaria.model.dbimodel.SelectionList;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.savepoint.interfaces.IModel;
import com.zentaria.renderer.server.graphics3d.PartMaterialData;
import com.zentaria.util.methods.ArrayOps;

import java.util.ArrayList;
import java.util.List;

public class MaterialSelectionData extends SelectionStyleUpdater {
    /**
     * Per-update flag from the view's "showmaterial" property, forced to false for save points and
     * for sequences without physics support.
     */
    private boolean showMaterials;

    /**
     * Either the save point's selection list or the current model's, chosen in collectSequences.
     */
    private SelectionList<? extends SelectionFeature> selections;

    @Override
    protected boolean isApplicable(GuiContext guiContext, String id) {
        IGeomSequence geomSequence = guiContext.getModelInfo(id).getGeomSequence();
        // Needs a spatial dimension of 2 or more; an IGeomSequence that is not a GeomSequence
        // skips the physics check.
        return geomSequence != null && geomSequence.getSDim() >= 2 && (!(geomSequence instanceof GeomSequence) || ((GeomSequence) geomSequence).supportsPhysics());
    }

    @Override
    protected List<GeomSequence> collectSequences(SelectionStyleUpdater.UpdateContext updateContext) {
        // Computed before the branch so that the save point branch and the physics check below can
        // override it.
        showMaterials = isMaterialShown(updateContext);
        GeomSequence rootSequence;
        final IModel model = updateContext.geomSequence.getModel();
        if (model.isSavePoint()) {
            // Finds the save point in the current model by this model's tag, then its geometry for
            // this sequence.
            SavePointGeom savePointGeom = model.getCurrentModel().savePoint(model.tag()).geom().getSavePointGeom(updateContext.geomSequence);
            selections = (SelectionList) savePointGeom.selection();
            // Materials are not shown for save points.
            showMaterials = false;
            rootSequence = savePointGeom.getGeom();
        }
        else {
            selections = updateContext.model.selection();
            // When the sequence is not a GeomSequence, the null root is still added to the list,
            // so collectOutputMaterials must check for null.
            rootSequence = updateContext.geomSequence instanceof GeomSequence ? (GeomSequence) updateContext.geomSequence : null;
            if (updateContext.geomSequence instanceof GeomSequence) {
                GeomSequence indexSequence = (GeomSequence) updateContext.geomSequence;
                // Disable material display for sequences without physics support.
                if (!indexSequence.supportsPhysics()) {
                    showMaterials = false;
                }
            }
        }

        List<GeomSequence> geomSequences = new ArrayList<GeomSequence>();

        geomSequences.add(rootSequence);
        return geomSequences;
    }

    @Override
    protected void releaseResources() {
        selections = null;
        showMaterials = false;
    }

    protected boolean isMaterialShown(SelectionStyleUpdater.UpdateContext updateContext) {
        ViewBase viewBase = findBaseView(updateContext.viewContext, updateContext.model);
        // A missing base view, a missing property and a false value all give false.
        if (viewBase != null && viewBase.hasProperty("showmaterial") && viewBase.getBoolean("showmaterial")) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected String buildStateKey(SelectionStyleUpdater.UpdateContext updateContext) {
        StringBuilder strBuilder = new StringBuilder();
        IModel model = updateContext.geomSequence.getModel();

        // The prefix keeps keys of a save point and a current model that share a tag apart.
        if (model.isSavePoint()) {
            strBuilder.append("@SavePoint@").append(model.tag());
        }
        else {
            strBuilder.append("@Current@").append(model.tag());
        }
        if (showMaterials) {
            // Materials without a selection are skipped here, as they are in
            // collectOutputMaterials, which adds no part for them.
            for (Material mat : updateContext.model.material().getActiveList()) {
                if (!mat.hasSelection())
                    continue;
                String matString = MaterialAppearance.getMaterialString(mat);
                strBuilder.append("$$").append(mat.tag()).append('$').append(matString);
                strBuilder.append(mat.selection().getSelectionKey());
            }
        }
        if (updateContext.hasSelection) {
            // Selections without a color string add nothing, the same filter the output parts use.
            for (SelectionFeature sel : selections) {
                String colorString = SelectionBuilder.SelectionColors.getMaterialString(sel);
                if (colorString != null) {
                    strBuilder.append("$SEL$").append(sel.tag()).append('$').append(colorString);
                    strBuilder.append(sel.getSelectionKey());
                }
            }
        }
        return strBuilder.toString();
    }

    @Override
    protected void collectMaterials(SelectionStyleUpdater.UpdateContext updateContext) {
        int[] maxEnt = updateContext.geomSequence.getNEntities();
        // Goes from the top dimension down to 2, so for four entity counts it handles dims 3 then
        // 2; a dimension with no entities adds no part.
        for (int dim = maxEnt.length - 1; dim >= 2; --dim) {
            int[] entList = ArrayOps.range(0, 1, maxEnt[dim] - 1);
            if (entList.length > 0) {
                // The empty material string marks these as plain parts.
                updateContext.materials.add(new PartMaterialData(dim, entList, ""));
            }
        }
    }

    @Override
    protected void collectOutputMaterials(SelectionStyleUpdater.UpdateContext updateContext) {
        if (updateContext.hasSelection) {
            List<PartMaterialData> localMaterials = new ArrayList<PartMaterialData>();
            int selDim;
            GeomSequence geomSequence = updateContext.sequences.get(0);
            // Runs over dims 3 then 2, reading the visible selections of the root sequence.
            for (selDim = 3; selDim >= 2; --selDim) {
                if (geomSequence != null) {
                    for (GeomObjectSelectionFeature ge : geomSequence.getVisibleSelections(selDim, geomSequence.getFeatureLinear().size())) {
                        final SelectionFeature selection = ge.getSelectionFeature();
                        if (selection != null) {
                            final String colorString = SelectionBuilder.SelectionColors.getMaterialString(selection);
                            if (colorString != null) {
                                // ArrayOps.add with -1 shifts the selection's entity numbers to
                                // match the indices from 0 used in collectMaterials.
                                int[] entArray = ArrayOps.add(selection.entities(selDim), -1);
                                // Parts from a full selection go straight into the output; the
                                // rest wait in localMaterials and are appended after all of them.
                                if (ge.getOwner().getOperation().comesFromFullSelection(ge)) {
                                    updateContext.materials.add(new PartMaterialData(selDim, entArray, colorString));
                                }
                                else {
                                    localMaterials.add(new PartMaterialData(selDim, entArray, colorString));
                                }
                            }
                        }
                    }
                }
            }
            updateContext.materials.addAll(localMaterials);
            for (selDim = 3; selDim >= 2; --selDim) {
                for (final SelectionFeature selection : selections) {
                    // Selections marked as from geometry are taken here only when there was no
                    // root sequence to read them from in the loop above.
                    if (selection.getGeomSequence() == updateContext.geomSequence && selection.getDim() == selDim && (!selection.isFromGeom() || geomSequence == null)) {
                        final String colorString = SelectionBuilder.SelectionColors.getMaterialString(selection);
                        if (colorString != null) {
                            final int[] entArray = ArrayOps.add(selection.entities(selDim), -1);
                            updateContext.materials.add(new PartMaterialData(selDim, entArray, colorString));
                        }
                    }
                }
            }
        }
        // Material parts are appended last, and only for materials whose selection is on this
        // sequence.
        if (showMaterials) {
            for (int dim = 3; dim >= 2; --dim) {
                for (Material material : updateContext.model.material().getActiveList()) {
                    if (material.hasSelection() && material.selection().getGeomSequence() == updateContext.geomSequence) {
                        Selection selection = material.selection();
                        if (selection.getDim() == dim) {
                            final String matStr = MaterialAppearance.getMaterialString(material);
                            final int[] ents = ArrayOps.add(selection.entities(dim), -1);
                            updateContext.materials.add(new PartMaterialData(dim, ents, matStr));
                        }
                    }
                }
            }
        }
    }
}
