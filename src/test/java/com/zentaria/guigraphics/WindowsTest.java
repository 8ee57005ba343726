/*
 * Checks that the host's window manager opens, reuses, retitles, removes and re-adds graphics
 * windows while keeping the model result's window tag and title arrays in step, index for index.
 * Every test gets its own model, host and manager from the field initialisers, and the after-each
 * step removes every window the manager still holds. The desktop records the last window it was
 * asked to show and the show operation used, which the tests compare by identity.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zentaria.example.ExampleHost;
import com.zentaria.example.ExampleWindow;
import com.zentaria.example.ExampleWindowManager;
import com.zentaria.example.Main;
import com.zentaria.gui.ViewManager.ShowViewOperation;
import com.zentaria.model.dbimodel.Model;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Graphics windows through the host's window manager. */
class WindowsTest {

	/**
	 * JUnit creates a new test instance per test method by default, so each test starts with an
	 * empty model whose tag and title arrays have length zero.
	 */
	private final Model model = Main.buildModel();
	private final ExampleHost host = new ExampleHost(model);
	private final ExampleWindowManager windows = host.getWindowManager();

	/** Removing the windows stops their toolbars following the group mode preferences. */
	@AfterEach
	void removeWindows() {
		// The values are copied into a list first because removeWindow changes the very map whose
		// values are being iterated.
		new ArrayList<>(windows.getWindows().values()).forEach(windows::removeWindow);
	}

	/**
	 * Read afresh on each call, so an assertion sees the arrays as they are after the preceding
	 * window operations.
	 */
	private String[] tags() {
		return model.result().getWindowtags();
	}

	private String[] titles() {
		return model.result().getWindowtitles();
	}

	@Test
	void showNewWindowOpensNumberedWindowWithLocalizedTitle() {
		// Windows from showNewWindow are numbered from 1 in opening order, and without a title the
		// first one is titled "Plot 1".
		assertEquals("window1", windows.showNewWindow(1, new ShowViewOperation(), false));
		ShowViewOperation operation = new ShowViewOperation();
		// Passing a title replaces the numbered default: this second window gets tag "window2" but
		// title "Mine".
		assertEquals("window2", windows.showNewWindow(1, operation, "Mine", false));
		// The desktop is asked to show the new window in the given way.
		assertSame(windows.getWindows().get("window2"), host.getDesktop().getShownWindow());
		assertSame(operation, host.getDesktop().getShowOperation());

		assertArrayEquals(new String[] { "window1", "window2" }, tags());
		assertArrayEquals(new String[] { "Plot 1", "Mine" }, titles());
		// Lookup is by axis tag; an unknown tag such as "window9" gives null rather than throwing.
		GuiWindow first = windows.getWindowWithTargetAxis("window1");
		assertEquals("Plot 1", first.getDescription());
		assertSame(host.getMainAxisView("window1"), first.getMainAxisViews()[0]);
		assertNull(windows.getWindowWithTargetAxis("window9"));
	}

	@Test
	void showWindowReusesOpenWindowOrOpensOneTitledByItsAxis() {
		// With a null title a newly opened window takes its axis tag, here "plotA", as its
		// description.
		assertEquals("plotA", windows.showWindow("plotA", null, 1, new ShowViewOperation(), false));
		GuiWindow opened = windows.getWindows().get("plotA");
		assertEquals("plotA", opened.getDescription());

		// Reuse: the same window gets the new title and is shown again, nothing is added to the model's lists.
		ShowViewOperation again = new ShowViewOperation();
		assertEquals("plotA", windows.showWindow("plotA", "Renamed", 1, again, false));
		assertSame(opened, windows.getWindows().get("plotA"));
		assertSame(again, host.getDesktop().getShowOperation());
		assertEquals("Renamed", opened.getDescription());
		assertArrayEquals(new String[] { "plotA" }, tags());
		assertArrayEquals(new String[] { "plotA" }, titles());

		// Reuse without a title keeps the window's title.
		windows.showWindow("plotA", null, 1, new ShowViewOperation(), false);
		assertEquals("Renamed", opened.getDescription());
	}

	@Test
	void showWindowDoesNothingWhileNotReady() {
		// The anonymous subclass forces isReady to false, and in that state showWindow returns
		// null and neither registers a window nor touches the model's lists.
		ExampleWindowManager notReady = new ExampleWindowManager(host) {
			@Override
			protected boolean isReady() {
				return false;
			}
		};
		assertNull(notReady.showWindow("plotB", "B", 1, new ShowViewOperation(), false));
		assertEquals(0, notReady.getWindows().size());
		assertEquals(0, tags().length);
	}

	@Test
	void addRemoveAndRetitleKeepTagAndTitleListsAligned() {
		windows.showNewWindow(1, new ShowViewOperation(), false);
		windows.showNewWindow(1, new ShowViewOperation(), false);
		windows.showNewWindow(1, new ShowViewOperation(), false);

		// updateTitle changes the matching title entry and the window's own description; a tag
		// that no window has, like "window7", leaves the arrays unchanged.
		windows.updateTitle("window2", "Second", model);
		assertArrayEquals(new String[] { "Plot 1", "Second", "Plot 3" }, titles());
		assertEquals("Second", windows.getWindows().get("window2").getDescription());
		windows.updateTitle("window7", "Nobody", model);
		assertArrayEquals(new String[] { "Plot 1", "Second", "Plot 3" }, titles());

		GuiWindow second = windows.getWindows().get("window2");
		// Removing the middle window drops index 1 from both arrays, so the remaining tags and
		// titles stay paired in their old order.
		windows.removeWindow(second);
		assertNull(windows.getWindows().get("window2"));
		assertArrayEquals(new String[] { "window1", "window3" }, tags());
		assertArrayEquals(new String[] { "Plot 1", "Plot 3" }, titles());

		// Adding back appends tag and title; adding a window whose axis is listed adds nothing.
		windows.addWindow(second);
		// This second window targets "window1", an axis that is already listed, so neither array
		// grows and the lookup for "window2" still finds the re-added window.
		windows.addWindow(new ExampleWindow(host, "window1", "Other"));
		assertSame(second, windows.getWindowWithTargetAxis("window2"));
		assertArrayEquals(new String[] { "window1", "window3", "window2" }, tags());
		assertArrayEquals(new String[] { "Plot 1", "Plot 3", "Second" }, titles());
	}

	@Test
	void convergenceWindowsStayOutOfTheModelLists() {
		// A window under this tag is registered and can be looked up, yet neither the tag array
		// nor the title array gains an entry.
		windows.showWindow("windowconvergence1", "Convergence", 1, new ShowViewOperation(), false);
		assertNotNull(windows.getWindowWithTargetAxis("windowconvergence1"));
		assertEquals(0, tags().length);
		assertEquals(0, titles().length);
	}
}
