/*
 * A graphics window holding one axis view, whose tag doubles as its target axis. Every lookup is
 * delegated to ExampleHost, so the window keeps only its tag and a mutable title.
 */
package com.zentaria.example;

import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.GuiWindow;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.views.MainAxisView;

/** A graphics window of the host: one axis view, whose target axis is the window tag. */
public class ExampleWindow implements GuiWindow {

	private final ExampleHost host;
	private final String tag;
	private String title;

	public ExampleWindow(ExampleHost host, String tag, String title) {
		this.host = host;
		this.tag = tag;
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public String getDescription() {
		return title;
	}

	@Override
	public boolean hasTargetAxis(String tax) {
		// An exact string match; a null tax gives false.
		return tag.equals(tax);
	}

	@Override
	public MainAxisView getMainAxisView(String tax) {
		// An axis other than the window tag gives null, even when the host has a view for it.
		return hasTargetAxis(tax) ? host.getMainAxisView(tax) : null;
	}

	@Override
	public MainAxisView[] getMainAxisViews() {
		// Always a one-element array; the element is null if the host has no view for the tag.
		return new MainAxisView[] { host.getMainAxisView(tag) };
	}

	@Override
	public GuiModelInfo getGuiModelInfo(String tax) {
		// The axis goes to the host, which returns the same shared model info for any axis.
		return host.getModelInfo(tax);
	}

	@Override
	public SelectionManager getSelectionManager(String id) {
		// The id is not checked against the window tag, so any axis the host knows is found.
		return host.getSelectionManager(id);
	}

	@Override
	public SelectionManager[] getSelectionManagers() {
		return new SelectionManager[] { host.getSelectionManager(tag) };
	}
}
