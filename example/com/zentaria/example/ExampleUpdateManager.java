/*
 * Adapts the module's update logic to the host's single main axis. The selection key is fixed to
 * the main axis name, and each render data event passed to the hook has its target axis replaced
 * by that name. The update state is whatever ExampleHost hands in, there a GuiUpdateDelegate over
 * the shared model info. The remaining hooks are empty or return fixed values.
 */
package com.zentaria.example;

import com.zentaria.guigraphics.AbstractGuiUpdateManager;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.util.exceptions.FlException;

/** The host's update manager: the module's update logic on the main axis, with plain hooks. */
public class ExampleUpdateManager extends AbstractGuiUpdateManager {

	private final ExampleHost host;
	private final UpdateState updateState;

	public ExampleUpdateManager(ExampleHost host, UpdateState updateState) {
		super(host);
		this.host = host;
		this.updateState = updateState;
	}

	/** Registers the hide listeners of the model's views. */
	public void registerModel(Model model) {
		// ExampleHost calls this once, at the end of its constructor.
		registerModelListeners(model);
	}

	@Override
	protected void onRenderDataEvent(RenderDataEvent event) {
		// Whatever axis the event named before, it now names the main axis, so ExampleHost's bus
		// listeners deliver it only to the main axis's scenes.
		event.setTargetAxis(getSelectionKey());
	}

	@Override
	protected void onGuiEvent(GuiEvent event) {
	}

	@Override
	protected GuiEventManager getEventManager() {
		return host.getEventManager();
	}

	@Override
	protected String getSelectionKey() {
		// Every selection lookup of this manager uses the main axis.
		return ExampleAxisView.MAIN_AXIS_NAME;
	}

	@Override
	protected UpdateState getUpdateState() {
		return updateState;
	}

	@Override
	protected boolean isMeshEventValid(GuiEvent event) {
		// Every mesh event is accepted as valid.
		return true;
	}

	@Override
	protected void handlePhysicsEvent(GuiEvent event) {
	}

	@Override
	protected void onDiagViewActivated() {
	}

	@Override
	protected void updateGeomSequence(GeomSequence geom, boolean update) {
	}

	@Override
	protected FlException takePendingError() {
		// No error is ever pending, so the base class always receives null.
		return null;
	}

	@Override
	public void onUpdateFlagChanged(boolean flag) {
	}

	@Override
	protected void onUpdateStateChanged(UpdateState ug) {
	}

	@Override
	protected boolean isRenderSuspended() {
		// Rendering is never reported as suspended.
		return false;
	}
}
