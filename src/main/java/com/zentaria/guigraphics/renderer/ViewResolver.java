/*
 * Works out which model view or 1D result plot a GUI request should show. Subclasses supply model
 * lookup through findModel and view lookup through findView. resolveView asks the findExistingView
 * hook first, then gets a tag from resolveViewTag, then reads the view or result from the model.
 * resolveViewTag starts from the given name, switches to a work plane view tag for 3D non-POST
 * models, lets the findOverrideTag hook replace it, and then checks the result against the model.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.savepoint.interfaces.IPrimitiveModelEntity;
import com.zentaria.util.methods.FlStringUtil;

public abstract class ViewResolver {
    protected abstract Model findModel(String tag);

    /**
     * Passes a null tag, so subclasses decide which model counts as the default one; the method
     * locks on this resolver instance.
     */
    public synchronized Model getModel() {
        return findModel(null);
    }

    public abstract ViewBase findView(String tag, String name, boolean use3D, boolean useResultView);

    public ViewBase getView(String tag, String name, boolean use3D, boolean useResultView) {
        return findView(tag, name, use3D, useResultView);
    }

    protected ViewBase resolveView(GuiContext guiContext, String tag, String name, boolean use3D, boolean useResultView) {
        ViewBase existingView = findExistingView(guiContext, tag, use3D);
        if (existingView != null) {
            return existingView;
        }

        String viewTag = resolveViewTag(guiContext, tag, name, use3D, useResultView);
        if (viewTag == null) {
            return null;
        }

        // A result view is fetched by the original name, while the resolved tag only decided
        // whether one exists.
        if (useResultView) {
            return this.findModel(tag).result(name);
        }
        return this.findModel(tag) != null ? this.findModel(tag).view(viewTag) : null;
    }

    protected String resolveViewTag(GuiContext guiContext, String tag, String name, boolean use3D, boolean useResultView) {
        // Without a GUI context the type defaults to POST, which keeps the name as candidate and
        // skips getWorkPlaneTag, the only step that needs the context.
        GuiInfo.GuiViewType viewType = guiContext != null ? guiContext.getModelInfo(tag).getGuiViewType() : GuiInfo.GuiViewType.POST;
        String candidateViewTag = name;

        if (use3D && viewType != GuiInfo.GuiViewType.POST) {
            candidateViewTag = getWorkPlaneTag(guiContext, tag);
        }

        boolean isOverride = false;
        String overrideTag = findOverrideTag(guiContext, tag, use3D, viewType);
        if (overrideTag != null) {
            candidateViewTag = overrideTag;
            isOverride = true;
        }

        if (useResultView) {
            // Only a 1D plot group with the candidate tag qualifies as a result view
            for (PropFeature feature : this.findModel(tag).result().getFeature()) {
                if (((ResultFeature) feature).isPlotGroup() && ((ResultFeature) feature).getSDim() == 1 &&
                        feature.tag().equals(candidateViewTag)) {
                    return candidateViewTag;
                }
            }
            return null;
        }

        // Override tags skip this membership check, and a missing model lets the candidate through
        // unchecked; otherwise a name absent from the model's view tags yields null.
        if (!useResultView && !isOverride && this.findModel(tag) != null &&
                !FlStringUtil.contains(this.findModel(tag).view().tags(), candidateViewTag)) {
            return null;
        }

        return candidateViewTag;
    }

    /**
     * Hook that lets a subclass return a view directly; this base version always falls through to
     * tag resolution.
     */
    protected ViewBase findExistingView(GuiContext guiContext, String tag, boolean use3D) {
        return null;
    }

    protected String findOverrideTag(GuiContext guiContext, String tag, boolean use3D, GuiInfo.GuiViewType viewType) {
        return null;
    }

    /**
     * Returns the tag of the original view shown for the current geometry sequence. When that
     * sequence sits in a work plane flagged workplane3d, it uses the view of the work plane's own
     * sequence instead. Returns null when there is no model or no such view.
     */
    private String getWorkPlaneTag(GuiContext guiContext, String tag) {
        if (this.findModel(tag) == null) {
            return null;
        }

        GuiModelInfo modelInfo = guiContext.getModelInfo(tag);
        IGeomSequence geomSequence = modelInfo.getGeomSequence();
        if (geomSequence != null && modelInfo.getViewFor(geomSequence) != null) {
            IPrimitiveModelEntity container = geomSequence.getContainer();
            if (container instanceof WorkPlaneFeature && ((WorkPlaneFeature)container).getBoolean("workplane3d")) {
                View holderView = modelInfo.getViewFor(((WorkPlaneFeature)container).getSequence());
                return holderView != null ? holderView.getOriginal().tag() : null;
            }
            return modelInfo.getViewFor(geomSequence).getOriginal().tag();
        }

        return null;
    }
}
