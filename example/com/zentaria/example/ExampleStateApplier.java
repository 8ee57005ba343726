/*
 * Applies a feature's GUI info to the host by switching only the view type. All other hooks are
 * empty. shouldApplyView always returns true, resolveViewType returns the type stored in the GUI
 * info, and applyViewType sets that type on the model manager. The view type passed in to
 * applyViewType therefore has no effect on the result.
 */
package com.zentaria.example;

import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.GuiStateApplier;
import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.ContextInfo;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.edit.util.IFeatureDataProvider;

/** The host's part of applying a feature's GUI info: it shows the feature's preferred view type. */
public class ExampleStateApplier extends GuiStateApplier {

	@Override
	protected void prepareFeature(ContextInfo ctx, IFeatureDataProvider provider, Model model, GuiContext modelHolder, String uifId) {
	}

	@Override
	protected void finishFeature(ContextInfo ctx, IFeatureDataProvider provider, Model model, GuiContext modelHolder, String uifId) {
	}

	@Override
	protected void releaseSession(GuiContext modelHolder) {
	}

	@Override
	protected void applyGeometry(GuiModelManager gmm, GuiInfo guiInfo) {
	}

	@Override
	protected void applyModelState(GuiModelManager gmm, GuiInfo guiInfo, Model model, ContextInfo ctx) {
	}

	@Override
	protected boolean shouldApplyView(GuiInfo guiInfo) {
		// The view is applied for every GUI info.
		return true;
	}

	@Override
	protected void beginUpdate() {
	}

	@Override
	protected GuiInfo.GuiViewType resolveViewType(GuiInfo guiInfo, GuiInfo.GuiViewType currentType, ContextInfo ctx) {
		// The current type and the context are ignored, so the feature's stored view type always
		// wins.
		return guiInfo.getViewType();
	}

	@Override
	protected void applyViewType(GuiInfo guiInfo, GuiModelManager gmm, GuiInfo.GuiViewType viewType, ContextInfo ctx) {
		// viewType is passed on as the current type, which resolveViewType then discards. For
		// example, a call with MESH for a GUI info that holds GEOM sets GEOM.
		gmm.setGuiView(resolveViewType(guiInfo, viewType, ctx));
	}

	@Override
	protected void applyRenderOptions(ContextInfo ctx, IFeatureDataProvider provider, GuiInfo guiInfo, GuiModelManager gmm) {
	}

	@Override
	protected void applyOptionalView(GuiInfo guiInfo) {
	}

	@Override
	protected void applyToolBar(Object frame, IFeatureDataProvider provider, GuiModelInfo modelInfo, GuiInfo guiInfo, GuiModelManager gmm) {
	}

	@Override
	protected void applyDiagram(GuiContext modelHolder, GuiInfo guiInfo) {
	}
}
