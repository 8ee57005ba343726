/*
 * Resolves views on the host's one model. findModel returns the host's model whatever tag it
 * receives, and findView hands the host to the module's resolveView. ExampleViewRenderer uses an
 * instance of this class as its resolver, and ExampleWindowManager uses one as its axis view
 * manager.
 */
package com.zentaria.example;

import com.zentaria.guigraphics.renderer.ViewResolver;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ViewBase;

/** The host's view lookup: the module's resolution on the host's one model. */
public class ExampleViewResolver extends ViewResolver {

	private final ExampleHost host;

	public ExampleViewResolver(ExampleHost host) {
		this.host = host;
	}

	@Override
	protected Model findModel(String tag) {
		// Any tag, known or not, yields the same model.
		return host.getModel();
	}

	@Override
	public ViewBase findView(String tag, String name, boolean use3D, boolean useResultView) {
		return resolveView(host, tag, name, use3D, useResultView);
	}
}
