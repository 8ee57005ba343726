package com.zentaria.example;

import com.zentaria.guigraphics.renderer.AbstractViewRenderer;
import com.zentaria.guigraphics.renderer.ViewResolver;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.model.util.EventManagerWrapper;
import com.zentaria.model.util.EventWrapper;
import com.zentaria.model.util.MetaModelUtil;
import com.zentaria.model.util.NonEntityModelEventHandler;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;

/** The host's view renderer: the view of the current geometry, resolved for the axis. */
public class ExampleViewRenderer extends AbstractViewRenderer {

	/** The view properties the axis view's toggles store. */
	private static final String[] TOGGLED = { "transparency", "scenelight", "renderwireframe", "showgrid",
			"showaxisorientation", "xlog", "ylog" };
	private final ExampleHost host;
	private ViewResolver resolver;
	/** The view last loaded. */
	private ViewBase shown;
	private final NonEntityModelEventHandler reload = new NonEntityModelEventHandler() {
		@Override
		protected void handleEvent(EventWrapper event) {
			refreshView();
			refreshCanvas();
		}
	};

	public ExampleViewRenderer(ExampleHost host, ExampleAxisView axis, ICsOnScreenContext3d canvas) {
		super(axis, canvas);
		this.host = host;
	}

	@Override
	public ViewBase getView() {
		if (resolver == null) {
			resolver = createViewResolver();
		}
		return resolver.getView(axisView.getTargetAxis(), tag, true, false);
	}

	/** Writes the canvas camera into the view shown. */
	public void storeViewCamera() {
		storeCameraSettings(getView(), false);
	}

	public void setRenderLightMarkers(boolean on) {
		sceneUpdater.setRenderLightMarkers(on);
	}

	@Override
	public void refreshCanvas() {
		context.render();
	}

	@Override
	protected ViewResolver createViewResolver() {
		return new ExampleViewResolver(host);
	}

	@Override
	public void setTag(String tag, boolean valid) {
		setTagState(tag, valid, false);
	}

	@Override
	public void updateView() {
		// The shown view is loaded again when the model reports a change of a toggled property of it.
		ViewBase view = getView();
		if (view != shown) {
			EventManagerWrapper events = new EventManagerWrapper(view);
			MetaModelUtil.META_EVENT_INFO info = MetaModelUtil.META_EVENT_INFO.READ_PERMANENT;
			if (shown != null) {
				events.removePropertyQueuedEventHandler(shown, "viewToggled", reload, info, TOGGLED);
			}
			if (view != null) {
				events.addPropertyQueuedEventHandler(view, "viewToggled", reload, info, TOGGLED);
			}
			shown = view;
		}
		refreshView();
	}

	@Override
	protected void applyChanges() {
	}

	@Override
	public void refreshScene() {
		context.render();
	}
}
