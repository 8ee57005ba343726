package com.zentaria.example;

import com.zentaria.guigraphics.renderer.AbstractViewRenderer;
import com.zentaria.guigraphics.renderer.ViewResolver;
import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;

/** The host's view renderer: the view of the current geometry, resolved for the axis. */
public class ExampleViewRenderer extends AbstractViewRenderer {

	private final ExampleHost host;
	private ViewResolver resolver;

	public ExampleViewRenderer(ExampleHost host, ExampleAxisView axis, ICsOnScreenContext3d canvas) {
		super(axis, canvas);
		this.host = host;
	}

	@Override
	public ViewBase getView() {
		if (resolver == null) {
			resolver = createState();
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
	protected ViewResolver createState() {
		return new ExampleViewResolver(host);
	}

	@Override
	public void setTag(String tag, boolean valid) {
		setTagState(tag, valid, false);
	}

	@Override
	public void updateView() {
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
