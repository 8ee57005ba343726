/*
 * Creates the module's parts for one model, wires them together and keeps them for lookup. The
 * constructor works in a fixed order: default preferences, the view model on the main axis, the
 * event manager over it, the shared model info, the update manager, the window manager with its
 * resolver, then the main axis through addAxis. Only after that does it register the update
 * manager as a listener and the model's listeners. Each target axis owns a selection manager and
 * an axis view, held in two maps keyed by axis name. Listeners on the render bus route render and
 * style events to the axis they name.
 */
package com.zentaria.example;

import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.AbstractGuiUpdateManager;
import com.zentaria.guigraphics.DefaultGuiState;
import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.GuiUpdateDelegate;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.selection.FocusMode;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionSettings;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.featuredata.IModelDesktopDataModel;
import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.nativeutil.data.ProbePreviewData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.renderer.interfaces.IRenderer;
import com.zentaria.renderer.server.graphics3d.RendererInfo;
import com.zentaria.renderer.server.graphics3d.RendererStandIn;
import com.zentaria.widgets.CsCanvas3d;

import java.util.HashMap;
import java.util.Map;

/**
 * The host program's part: creates the module's parts for a model and joins them. One target axis
 * ("main") is shown in one axis view; further axes are added with addAxis.
 */
public class ExampleHost implements GuiContext {

	private final Model model;
	private final DesktopWindow desktop = new DesktopWindow();
	private final RenderDataEventManager renderBus = new RenderDataEventManager();
	private final IRenderer renderer = new RendererStandIn(new RendererInfo(8));
	private final GeomEventHandler viewModel;
	private final GuiEventManager eventManager;
	private final ExampleUpdateManager updateManager;
	private final GuiModelInfo modelInfo;
	private final Map<String, ExampleAxisView> views = new HashMap<>();
	private final Map<String, SelectionManager> selectionManagers = new HashMap<>();
	private final ExampleWindowManager windowManager;

	public ExampleHost(Model model) {
		// The defaults are written before any part is created. A value already stored is left as
		// it is.
		setDefaultPreference("graphicstoolbars.group.all", "normal");
		setDefaultPreference("graphics.selections.zoomboxkeepenabled", "off");
		this.model = model;
		viewModel = new GeomEventHandler(this, ExampleAxisView.MAIN_AXIS_NAME);
		viewModel.setModel(model);
		// The event handlers are restored after the model is set and before the event manager
		// receives the view model.
		viewModel.restoreEventHandlers();
		eventManager = new GuiEventManager(desktop, viewModel);
		modelInfo = new DefaultGuiState(this);
		updateManager = new ExampleUpdateManager(this, new GuiUpdateDelegate(this, modelInfo));
		windowManager = new ExampleWindowManager(this);
		// The window manager's resolver is created here, before any window can be asked for.
		windowManager.initAxisViewManager();
		// addAxis uses the event manager and the render bus, so it must follow their creation.
		addAxis(ExampleAxisView.MAIN_AXIS_NAME);
		// The update manager is added with addListener after the main axis's scene graph manager
		// was added with addListenerFirst.
		eventManager.addListener(updateManager);
		updateManager.registerModel(model);
	}

	/** Creates the selection and the axis view of a target axis and registers their listeners. */
	public ExampleAxisView addAxis(String targetAxis) {
		// Each axis starts in PRE selection mode with no focus mode.
		SelectionSettings settings = new SelectionSettings(this, targetAxis, SelectionMode.PRE, FocusMode.NONE);
		SelectionManager selectionManager = new SelectionManager(this, targetAxis, settings);
		// A second call for the same axis replaces both map entries, while the listeners
		// registered for the first view remain registered. ExampleWindowManager calls this only
		// for an axis that has no view yet.
		selectionManagers.put(targetAxis, selectionManager);
		ExampleAxisView view = new ExampleAxisView(this, targetAxis);
		views.put(targetAxis, view);
		view.setupScenes();
		// The scene graph manager is registered with addListenerFirst, the selection manager with
		// addListener.
		eventManager.addListenerFirst(view.getSceneGraphManager());
		eventManager.addListener(selectionManager);
		// An event named for another axis does not reach this axis's scenes.
		renderBus.addRenderDataListener(event -> {
			// A null target axis reaches every axis; an event naming "main" reaches only the
			// listener of the main axis.
			if (event.getTargetAxis() == null || targetAxis.equals(event.getTargetAxis())) {
				view.getSceneGraphManager().handleRenderDataEvent(event);
				// The cast relies on PREVIEW events carrying ProbePreviewData; the preview is
				// drawn after the scenes have handled the event.
				if (event.getEventType() == RenderDataEvent.EventType.PREVIEW) {
					ProbePreviewData preview = (ProbePreviewData) event.getRenderData();
					view.getCanvas().showProbePreview(preview.getPoint(), preview.getLine(), preview.getDelta());
				}
			}
		});
		renderBus.addStyleDataListener(event -> {
			if (event.getTargetAxis() == null || targetAxis.equals(event.getTargetAxis())) {
				view.getSceneGraphManager().handleStyleEvent(event);
				// Scenes handle each style event before the legend listener does.
				view.getLegendListener().handleStyleEvent(event);
			}
		});
		return view;
	}

	/** The host's settings: a preference keeps the value it has, else gets its default. */
	private static void setDefaultPreference(String key, String value) {
		Preferences preferences = Preferences.getInstance();
		// Only null counts as unset, so a stored empty string is kept.
		if (preferences.getPreference(key) == null) {
			preferences.setPreference(key, value);
		}
	}

	public Model getModel() {
		return model;
	}

	public DesktopWindow getDesktop() {
		return desktop;
	}

	public ExampleWindowManager getWindowManager() {
		return windowManager;
	}

	@Override
	public AbstractGuiUpdateManager getUpdateManager() {
		return updateManager;
	}

	@Override
	public GuiModelManager getViewModel() {
		return viewModel;
	}

	@Override
	public Object getCurrentObject() {
		return viewModel.getCurrentGeomSequence();
	}

	@Override
	public GuiModelInfo getModelInfo(String targetAxis) {
		// One model info object is shared by every axis; the argument is ignored.
		return modelInfo;
	}

	@Override
	public GuiEventManager getEventManager() {
		return eventManager;
	}

	@Override
	public SelectionManager getSelectionManager(String targetAxis) {
		// Returns null for an axis that addAxis has not added.
		return selectionManagers.get(targetAxis);
	}

	@Override
	public MainAxisView getMainAxisView(String targetAxis) {
		// Returns null for an axis that addAxis has not added, which
		// ExampleWindowManager.createWindow checks.
		return views.get(targetAxis);
	}

	@Override
	public RenderDataEventManager getRenderDataEventManager() {
		return renderBus;
	}

	@Override
	public IModelDesktopDataModel getDesktopDataModel() {
		// No desktop data model is provided; callers get null.
		return null;
	}

	@Override
	public IRenderer getRenderer() {
		return renderer;
	}

	@Override
	public CsCanvas3d getCanvas(String modelTag, String targetAxis) {
		// No widget canvas is provided; callers get null for any tag or axis.
		return null;
	}

	@Override
	public boolean isActive() {
		return true;
	}
}
