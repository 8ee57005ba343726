package com.zentaria.example;

import com.zentaria.guigraphics.StandaloneToolBarManager;
import com.zentaria.guigraphics.ToolBarGroupPreferenceListener;
import com.zentaria.guigraphics.ToolbarGroupProvider;

/** The host's graphics toolbars: while active, a change of a group mode preference rebuilds them. */
public class ExampleToolBarManager extends StandaloneToolBarManager {

	@Override
	protected ToolbarGroupProvider createHandler() {
		return new ToolBarGroupPreferenceListener(this, true);
	}

	@Override
	public void rebuildGraphicsToolbars() {
		for (String key : GraphicsToolbar.getAllKeys()) {
			removeToolBar(key);
		}
		addGraphicsToolbars();
	}
}
