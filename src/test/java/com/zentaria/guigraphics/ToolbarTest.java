/*
 * Checks how graphics toolbars are laid out under the group-mode preferences and how
 * ImmediateDisplay runs tasks. Before each test every group preference is saved and all is set to
 * normal, and after it the saved values are written back, since Preferences.getInstance() is
 * shared by all tests. text() flattens a toolbar into action tags, "|" for separators and
 * name[...] for nested menus, so a whole layout is compared as one string. Most tests set the
 * modes and then build a StandaloneToolBarManager, since its constructor reads them and fails on
 * an unknown mode. The last two tests check on which thread display tasks run and which failures
 * reach the caller.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.gui.ViewManager.ShowViewOperation;
import com.zentaria.guigraphics.views.CsToolbarGroup;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.EventQueueTask;
import com.zentaria.widgets.interfaces.ICsDisplay;
import com.zentaria.widgets.menus.CsMenuAction;
import com.zentaria.widgets.menus.CsMenuItem;
import com.zentaria.widgets.menus.CsMenuItemContainer;
import com.zentaria.widgets.menus.CsMenuModifier;
import com.zentaria.widgets.menus.CsToolBarManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Graphics toolbars by group mode, and ImmediateDisplay. */
class ToolbarTest {

	private static final String PREFIX = ToolBarGroupPreferenceListener.GROUP_PREFIX;
	/**
	 * Keyed by group name; filled before each test and written back after it.
	 */
	private final Map<String, String> saved = new HashMap<>();

	@BeforeEach
	void savePreferences() {
		for (String name : ToolBarGroupPreferenceListener.ALL_GROUP_NAMES) {
			saved.put(name, Preferences.getInstance().getPreference(PREFIX + name));
		}
		set("all", "normal");
	}

	@AfterEach
	void restorePreferences() {
		saved.forEach((name, value) -> set(name, value));
	}

	private static void set(String group, String mode) {
		Preferences.getInstance().setPreference(PREFIX + group, mode);
	}

	/** The toolbar or menu as text: action tags, "|" for separators, menus as name[...]. */
	private static String text(CsToolBarManager manager, String fullName) {
		// The item is found by its full dotted name, such as window2d.image for a group menu in a
		// toolbar, and must be a container or the cast fails.
		return text((CsMenuItemContainer) manager.getItem(fullName));
	}

	private static String text(CsMenuItemContainer container) {
		List<String> parts = new ArrayList<>();
		for (CsMenuItem item : container.getMenuItems()) {
			if (item instanceof CsMenuAction) {
				parts.add(((CsMenuAction) item).getActionInfo().getTag());
			} else if (item instanceof CsMenuItemContainer) {
				String name = ((CsMenuItemContainer) item).getFullName();
				// Only the part after the last dot is kept, so window2d.image is written as
				// image[...].
				parts.add(name.substring(name.lastIndexOf('.') + 1) + text((CsMenuItemContainer) item));
			} else {
				// Any item that is neither an action nor a container is shown as a separator.
				parts.add("|");
			}
		}
		return "[" + String.join(" ", parts) + "]";
	}

	/**
	 * The normal-mode zoom and view layouts, each ending with its separator; compact expectations
	 * reuse VIEW3D with the separators removed.
	 */
	private static final String ZOOM = "zoomin zoomout zoombox[zoombox zoomkeepenabled] zoomextents |";
	private static final String VIEW3D = "scenelight transparency rendergridbox renderaxisorientation showlegends |";

	// ---- graphics toolbars by group mode

	@Test
	void hostToolbarHoldsTheViewsActionsInNormalMode() {
		ExampleHost host = new ExampleHost(Main.buildModel());
		ExampleAxisView view = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		String window3d = text(view.getToolBarManager(), "window3d");
		assertEquals("[" + ZOOM + " view3d viewxy viewyz viewxz | rotate[rollcw rollccw] | " + VIEW3D + " lock |]",
				window3d);
		// The regex turns brackets, bars and menu prefixes such as rotate[ into spaces, leaving
		// only action tags, and each one must be registered with the view's action manager.
		for (String tag : window3d.replaceAll("[\\[\\]|]|\\w+\\[", " ").trim().split("\\s+")) {
			assertTrue(view.getActionManager().hasAction(tag), tag);
		}
		// A shown window's toolbars are rebuilt for a new group mode until the window is removed.
		String shown = host.getWindowManager().showNewWindow(1, new ShowViewOperation(), false);
		CsToolBarManager manager = ((ExampleAxisView) host.getMainAxisView(shown)).getToolBarManager();
		set("all", "wide");
		String wide = text(manager, "window3d");
		assertEquals("[" + ZOOM + " view3d viewxy viewyz viewxz | rollcw rollccw | " + VIEW3D + " lock |]", wide);
		host.getWindowManager().removeWindow(host.getWindowManager().getWindows().get(shown));
		set("all", "compact");
		// After removeWindow, compact mode no longer reaches this manager and its toolbar keeps
		// the wide layout.
		assertEquals(wide, text(manager, "window3d"));
	}

	@Test
	void wideCompactAndHiddenModesPlaceTheGroupsDifferently() {
		set("all", "wide");
		StandaloneToolBarManager manager = new StandaloneToolBarManager();
		assertEquals("[" + ZOOM + " view3d viewxy viewyz viewxz | rollcw rollccw | " + VIEW3D + " lock |]",
				text(manager, "window3d"));
		set("all", "compact");
		manager = new StandaloneToolBarManager();
		// Compact mode turns each group into a menu: zoom, loadview, rotate and view.
		assertEquals("[zoom[zoomin zoomout | zoombox zoomkeepenabled | zoomextents] | loadview[view3d viewxy viewyz viewxz] |"
				+ " rotate[rollcw rollccw] | view[" + VIEW3D.replace(" |", "") + "] | lock |]", text(manager, "window3d"));
		// the 1D log toggles and the legends are forced wide
		assertEquals("[zoom[zoomin zoomout | zoombox zoomkeepenabled | zoomextents] | xlog ylog showlegends | lock |]",
				text(manager, "window1d"));
		set("all", "hidden");
		manager = new StandaloneToolBarManager();
		// Hidden mode drops every group's actions but keeps the five separators.
		assertEquals("[| | | | |]", text(manager, "window3d"));
		set("all", "unknown");
		// An unknown mode makes the constructor throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, StandaloneToolBarManager::new);
	}

	@Test
	void polarAndSmithToolbarsHoldReducedSets() {
		StandaloneToolBarManager manager = new StandaloneToolBarManager();
		assertEquals("[zoomin zoomout zoomextents | showlegends lock |]", text(manager, "windowpolar1d"));
		assertEquals("[showlegends lock |]", text(manager, "windowsmith1d"));
		assertEquals("[zoomin zoomout zoombox[zoombox zoomkeepenabled] zoomextents | rendergrid showlegends | lock |]",
				text(manager, "window2d"));
	}

	@Test
	void customModeReadsEachGroupAndStaticGroupsStayNormal() {
		set("all", "custom");
		set("zoom", "hidden");
		set("loadview", "compact");
		set("rotate", "wide");
		set("view", "normal");
		StandaloneToolBarManager manager = new StandaloneToolBarManager();
		// Zoom is hidden, so only its separator remains; loadview becomes a menu and rotate is
		// flat.
		assertEquals("[| loadview[view3d viewxy viewyz viewxz] | rollcw rollccw | " + VIEW3D + " lock |]",
				text(manager, "window3d"));
		// A group registered with staticGroup keeps the normal layout, so the zoom group added to
		// extra ignores the hidden preference; it also holds zoomselected, which the window3d zoom
		// group lacks.
		manager.staticGroup(new CsToolbarGroup("zoom", "Zoom", new CsIcon("zoomin.png"), manager, "window3d"));
		manager.addToolBar("extra");
		manager.addWindowZoomToolbarGroup(true, "extra");
		assertEquals("[zoomin zoomout zoombox[zoombox zoomkeepenabled] zoomselected zoomextents |]", text(manager, "extra"));
	}

	/** A toolbar manager that listens to the group preferences and counts the rebuilds they cause. */
	static class ListeningManager extends StandaloneToolBarManager {
		/**
		 * Counts rebuilds in place of doing them.
		 */
		int rebuilds;

		@Override
		protected ToolbarGroupProvider createHandler() {
			// Replaces the default handler with a listener on the group preferences, which the
			// default handler does not do.
			return new ToolBarGroupPreferenceListener(this, true);
		}

		@Override
		public void rebuildGraphicsToolbars() {
			rebuilds++;
		}
	}

	@Test
	void groupPreferenceChangesRebuildOnlyWhileActive() {
		ListeningManager manager = new ListeningManager();
		set("rotate", "wide");
		// A preference change before init counts nothing.
		assertEquals(0, manager.rebuilds);
		manager.init();
		set("rotate", "compact");
		set("all", "wide");
		Preferences.getInstance().setPreference("graphicstoolbars.other", "x");
		// rotate and all each count one rebuild after init; graphicstoolbars.other counts none, so
		// the total is 2.
		assertEquals(2, manager.rebuilds);
		manager.cleanup();
		set("all", "compact");
		// After cleanup, changes count nothing more.
		assertEquals(2, manager.rebuilds);
		// the default handler does not listen
		StandaloneToolBarManager plain = new StandaloneToolBarManager() {
			@Override
			public void rebuildGraphicsToolbars() {
				throw new AssertionError("rebuilt");
			}
		};
		plain.init();
		set("all", "normal");
		plain.cleanup();
		// Setting null removes the extra preference written earlier in this test.
		Preferences.getInstance().setPreference("graphicstoolbars.other", null);
	}

	@Test
	void compactMenuCollectsTagsBehindItsModifier() {
		set("all", "compact");
		StandaloneToolBarManager manager = new StandaloneToolBarManager();
		// The modifier's body is empty.
		CsMenuModifier modifier = new CsMenuModifier() {
			@Override
			protected void applyModifier(CsMenuItemContainer menu) {
			}
		};
		CsToolbarGroup group = new CsToolbarGroup("image", "Image", new CsIcon("image.png"), manager, "window2d");
		group.applyItem("a");
		group.addMenuActionsWithModifier("img", "Image", "imgtag", modifier, false, "b");
		group.applyItem("c");
		group.applyItem("c");
		// as with addMenuActions, the tag is the main action, not a separate entry
		assertEquals("[a | b |]", text(manager, "window2d.image"));
		// a second addition with a modifier passes over the separators already in the menu
		group.addMenuActionsWithModifier("img2", "Image", "imgtag2", modifier, true, "d");
		// The second addition's single action d appears after the existing separators.
		assertEquals("[a | b | | d |]", text(manager, "window2d.image"));
		// The flag array here has one entry for the two tags x and y, and the call throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> group.addMenuActionsWide("m", "M", "t", null, false, new boolean[] { true }, "x", "y"));
	}

	// ---- display tasks run on the caller's thread

	@Test
	void hostDisplayRunsTasksAtOnceOnTheCallersThread() {
		ICsDisplay display = new ExampleHost(Main.buildModel()).getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME).getDisplay();
		List<Thread> ran = new ArrayList<>();
		display.invokeLater(new EventQueueTask() {
			@Override
			public void runTask() {
				ran.add(Thread.currentThread());
			}
		});
		// The task has already run by the time invokeLater returns, and it ran on the test's own
		// thread.
		assertEquals(List.of(Thread.currentThread()), ran);
	}

	/**
	 * Throws t from runTask: an Exception as it is, anything else cast to Error, so any other
	 * Throwable fails the cast.
	 */
	private static EventQueueTask throwing(Throwable t) {
		return new EventQueueTask() {
			@Override
			public void runTask() throws Exception {
				if (t instanceof Exception) {
					throw (Exception) t;
				}
				throw (Error) t;
			}
		};
	}

	@Test
	void uncheckedFailuresReachTheCallerCheckedOnesDoNot() {
		ImmediateDisplay display = ImmediateDisplay.getInstance();
		IllegalStateException failure = new IllegalStateException("task");
		// execute and dispatch rethrow the same unchecked exception or error the task threw.
		assertSame(failure, assertThrows(IllegalStateException.class, () -> display.execute(throwing(failure))));
		AssertionError error = new AssertionError("task");
		assertSame(error, assertThrows(AssertionError.class, () -> display.dispatch(throwing(error))));
		// A checked exception thrown by the task does not reach the caller of execute.
		display.execute(throwing(new IOException("kept by the task")));
		// executeRunnable rethrows the runnable's unchecked exception, and dispatchRunnable runs
		// its runnable before returning.
		assertThrows(IllegalStateException.class, () -> display.executeRunnable(() -> {
			throw failure;
		}));
		List<String> ran = new ArrayList<>();
		display.dispatchRunnable(() -> ran.add("ran"));
		assertEquals(List.of("ran"), ran);
	}
}
