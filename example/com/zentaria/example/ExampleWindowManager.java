/*
 * Manages the host's graphics windows in an insertion-ordered map. Window ids come from a counter.
 * createWindow makes sure the host has an axis view for the window tag before it builds an
 * ExampleWindow over that view. Showing a window initialises the toolbar manager of each of its
 * axis views, and removing the window cleans them up. The casts to ExampleAxisView hold because
 * windows are built only over host views.
 */
package com.zentaria.example;

import com.zentaria.gui.ViewManager.ShowViewOperation;
import com.zentaria.guigraphics.GraphicsWindowManager;
import com.zentaria.guigraphics.GuiWindow;
import com.zentaria.guigraphics.renderer.ViewResolver;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The host's graphics windows: each new window gets an axis view of its own. */
public class ExampleWindowManager extends GraphicsWindowManager {

	private final ExampleHost host;
	private final Map<String, GuiWindow> windows = new LinkedHashMap<>();
	/**
	 * Starts at 0, so the first id handed out is 1.
	 */
	private int lastId;

	public ExampleWindowManager(ExampleHost host) {
		this.host = host;
	}

	@Override
	public void initAxisViewManager() {
		// A fresh resolver over the host; getAxisViewManager returns it.
		axisViewManager = new ExampleViewResolver(host);
	}

	@Override
	public Map<String, GuiWindow> getWindows() {
		return windows;
	}

	@Override
	protected boolean isReady() {
		return true;
	}

	@Override
	protected void showGraphicsWindow(GuiWindow window, ShowViewOperation options) {
		// The window is shown before its toolbars are initialised.
		host.getDesktop().showWindow(window, options);
		// A shown window's toolbars follow the group mode preferences until the window is removed.
		for (MainAxisView view : window.getMainAxisViews()) {
			((ExampleAxisView) view).getToolBarManager().init();
		}
	}

	@Override
	public synchronized void removeWindow(GuiWindow window) {
		// The base class removes the window before the toolbar managers are cleaned up.
		super.removeWindow(window);
		for (MainAxisView view : window.getMainAxisViews()) {
			((ExampleAxisView) view).getToolBarManager().cleanup();
		}
	}

	@Override
	protected GuiWindow createWindow(String wTag, String title, int npl, boolean actOnServer) {
		// An existing axis view is reused; a window tagged "main" reuses the view the host built
		// in its constructor. npl and actOnServer are not used.
		if (host.getMainAxisView(wTag) == null) {
			host.addAxis(wTag);
		}
		return new ExampleWindow(host, wTag, title);
	}

	@Override
	protected Model getModel() {
		return host.getModel();
	}

	@Override
	protected int newWindowId() {
		// Pre-increment gives 1, 2, 3 in call order.
		return ++lastId;
	}

	@Override
	protected void setWindowTitle(GuiWindow w, String title) {
		((ExampleWindow) w).setTitle(title);
	}

	@Override
	public ViewResolver getAxisViewManager() {
		return axisViewManager;
	}
}
