/*
 * Exercises the actions on the example host's main axis view. View and zoom commands are checked
 * by slicing the canvas call log before and after each trigger, while toggles are checked through
 * the view or model state they change. The zoom box tests read the action's private mouse handler
 * log by reflection, and the keep-enabled test edits a process-wide preference, which it restores
 * in a finally block. The legend tests push style events through the host's render data event
 * manager and the view's legend listener, and read the post scene's call log.
 */
package com.zentaria.guigraphics.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.views.LegendStyleListener;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.renderer.server.mouse.MouseActionGuiHandler;
import com.zentaria.util.classes.UndoType;
import com.zentaria.util.renderer.SceneCategoryType;
import com.zentaria.widgets.actions.CsAction;
import com.zentaria.widgets.actions.CsActionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** View commands and toggles; zoom, zoom box and keep-enabled; the legends toggle. */
class ActionsTest {

	/**
	 * Preference key whose "on"/"off" value both drives and is driven by the keep-enabled toggle.
	 */
	private static final String KEEP = "graphics.selections.zoomboxkeepenabled";
	private ExampleHost host;
	private ExampleAxisView view;

	/**
	 * A fresh host per test means new actions, an empty canvas log and the loaded model's initial
	 * view state.
	 */
	@BeforeEach
	void setUp() {
		host = new ExampleHost(Main.buildModel());
		view = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
	}

	private void trigger(String tag) {
		// Runs the action and then refreshes its selected state, the same path a toolbar press
		// takes.
		view.getActionManager().getAction(tag).triggerActionAndUpdateSelect();
	}

	/** The canvas calls made by running the action. */
	private List<String> callsOf(String tag) {
		// Only the calls added by this trigger are returned: with 5 logged calls before and
		// "viewxy()", "render()" added, the result is subList(5, 7).
		int before = view.getCanvas().getCalls().size();
		trigger(tag);
		List<String> calls = view.getCanvas().getCalls();
		return calls.subList(before, calls.size());
	}

	private static List<String> canvas(String... calls) {
		List<String> lines = new ArrayList<>();
		for (String call : calls) {
			// Every line logged by the main axis view's canvas carries this prefix.
			lines.add("Canvas main: " + call);
		}
		return lines;
	}

	// ---- view commands and toggles

	@Test
	void eachViewCommandReachesItsCanvasCall() {
		// A LinkedHashMap keeps the commands in the listed order, and each tag is passed as the
		// assertion message so a failure names the command.
		Map<String, String> commands = new LinkedHashMap<>();
		commands.put("viewxy", "viewxy()");
		commands.put("viewyz", "viewyz()");
		commands.put("viewzx", "viewzx()");
		commands.put("viewxz", "viewxz()");
		commands.put("rollcw", "viewRollCW()");
		commands.put("rollccw", "viewRollCCW()");
		commands.put("view3d", "viewDefault3d()");
		// Each command logs exactly its own canvas call followed by a single render().
		commands.forEach((tag, call) -> assertEquals(canvas(call, "render()"), callsOf(tag), tag));
		// a log toggle goes to the navigator, which zooms to extents for the new range
		assertEquals(canvas("setAxisSettings(AxisSettingsLog{xLog=true})", "zoomToExtents()", "render()"), callsOf("xlog"));
		assertEquals(canvas("setAxisSettings(AxisSettingsLog{yLog=true})", "zoomToExtents()", "render()"), callsOf("ylog"));
	}

	@Test
	void togglesPassTheirNewStateToTheView() {
		// The toggles below run with the geometry view active and "geom1" as the current geometry
		// sequence.
		host.getViewModel().setGuiView(GuiViewType.GEOM);
		host.getViewModel().setCurrentGeomSequence(host.getModel().geom().get("geom1"));
		View model = host.getModel().view().get("view1");
		// Lock is a plain toggle: two triggers return the view to unlocked.
		trigger("lock");
		assertTrue(view.isLocked());
		trigger("lock");
		assertFalse(view.isLocked());
		// the toggles start from the loaded view's state: colours on, perspective projection
		trigger("showselectioncolors");
		assertFalse(model.getBoolean("showselection"));
		trigger("showmaterialcolors");
		assertFalse(model.getBoolean("showmaterial"));
		// The projection toggle flips the camera's "projection" string between "orthographic" and
		// "perspective".
		trigger("orthographic_projection");
		assertEquals("orthographic", model.camera().getString("projection"));
		trigger("orthographic_projection");
		assertEquals("perspective", model.camera().getString("projection"));
	}

	@Test
	void snapshotNeedsASubclassAndNestedActionsAreIgnored() {
		// The base action has no snapshot implementation, so the IMAGESNAPSHOT type throws when
		// performed.
		assertThrows(UnsupportedOperationException.class,
				() -> new WindowViewAction(WindowViewAction.Type.IMAGESNAPSHOT, view).performAction());
		// the failed action does not leave the others blocked
		assertEquals(canvas("viewxy()", "render()"), callsOf("viewxy"));

		List<String> nested = new ArrayList<>();
		// Triggering "viewxy" from inside the scene light action is ignored: the record "false 0"
		// means the light was set off and no canvas call was logged by the nested trigger.
		ExampleAxisView caller = new ExampleAxisView(host, "nested") {
			@Override
			public void setSceneLight(boolean on, boolean blockedMode) {
				int before = getCanvas().getCalls().size();
				getActionManager().getAction("viewxy").triggerActionAndUpdateSelect();
				nested.add(on + " " + (getCanvas().getCalls().size() - before));
			}
		};
		caller.getActionManager().getAction("scenelight").triggerActionAndUpdateSelect();
		assertEquals(List.of("false 0"), nested);
	}

	@Test
	void logScaleViewsGetTheToggleAndUndoUnlessBlocked() {
		List<Boolean> xlog = new ArrayList<>();
		ExampleAxisView logView = new ExampleAxisView(host, "log") {
			@Override
			public void setXlog(boolean on, boolean blockedMode) {
				xlog.add(on);
			}
		};
		// Forcing isLogScaleEnabled to true routes XLOG to the view's setXlog instead of the
		// canvas, and makes the action undoable.
		WindowViewAction action = new WindowViewAction(WindowViewAction.Type.XLOG, logView) {
			@Override
			protected boolean isLogScaleEnabled() {
				return true;
			}
		};
		action.triggerActionAndUpdateSelect();
		assertEquals(List.of(true), xlog);
		assertTrue(logView.getCanvas().getCalls().isEmpty());
		assertEquals(UndoType.UNDOABLE, action.getUndoType());
		// While the desktop is blocked the same action reports no undo.
		host.getDesktop().setBlocked(true);
		assertEquals(UndoType.NONE, action.getUndoType());
		host.getDesktop().setBlocked(false);
		// The main view's own xlog action, which does not override isLogScaleEnabled, reports no
		// undo.
		assertEquals(UndoType.NONE, ((WindowViewAction) view.getActionManager().getAction("xlog")).getUndoType());
	}

	@Test
	void navigatorRendersOnlyWhenForcedAndSetsOneLogFlag() {
		int before = view.getCanvas().getCalls().size();
		// zoomExtents(false) logs zoomToExtents without a render; setYSecLogScale then sets only
		// the ySecLog flag, zooms to extents again and renders.
		view.getViewNavigator().zoomExtents(false);
		view.getViewNavigator().setYSecLogScale(true);
		List<String> calls = view.getCanvas().getCalls();
		assertEquals(canvas("zoomToExtents()", "setAxisSettings(AxisSettingsLog{ySecLog=true})", "zoomToExtents()",
				"render()"), calls.subList(before, calls.size()));
	}

	// ---- zoom commands, zoom box, keep-enabled preference

	@Test
	void eachZoomCommandReachesItsCanvasCall() {
		assertEquals(canvas("zoomIn()", "render()"), callsOf("zoomin"));
		assertEquals(canvas("zoomOut()", "render()"), callsOf("zoomout"));
		assertEquals(canvas("zoomToExtents()", "render()"), callsOf("zoomextents"));
		assertEquals(canvas("zoomToMarking([Locked])", "render()"), callsOf("zoomselected"));
	}

	private static List<String> handlerCalls(ZoomBoxAction box) throws Exception {
		// The mouse handler sits in a private field, so reflection is the only way to reach its
		// call log.
		Field field = ZoomBoxAction.class.getDeclaredField("mouseHandler");
		field.setAccessible(true);
		List<String> lines = new ArrayList<>();
		for (String line : ((MouseActionGuiHandler) field.get(box)).getCalls()) {
			// Each logged line loses everything up to and including the first ": ", leaving just
			// the call text.
			lines.add(line.substring(line.indexOf(": ") + 2));
		}
		return lines;
	}

	/**
	 * The %s is filled with the expected shouldStaySticky value.
	 */
	private static final String INSTALL = "installMouseBehavior(BoxZoom, {shouldStaySticky=%s, shouldUseShiftToRepeat=true})";

	@Test
	void zoomBoxInstallsAndRemovesTheBoxBehavior() throws Exception {
		ZoomBoxAction box = (ZoomBoxAction) view.getActionManager().getAction("zoombox");
		// The first trigger installs a non-sticky box and shows the selected icon;
		// mouseBehaviorCompleted deselects it without logging a handler call.
		trigger("zoombox");
		assertTrue(box.isSelected());
		assertEquals("zoombox_selected.png", box.getIcon().getName());
		box.mouseBehaviorCompleted();
		assertFalse(box.isSelected());
		assertEquals("zoombox.png", box.getIcon().getName());
		trigger("zoombox");
		// After completion the box is off, so this pair installs it again and then removes it,
		// giving the three logged calls.
		trigger("zoombox");
		assertFalse(box.isSelected());
		assertEquals(List.of(String.format(INSTALL, false), String.format(INSTALL, false), "removeMouseBehavior(BoxZoom)"),
				handlerCalls(box));
	}

	@Test
	void doubleClickKeepsTheBoxOnAndSticky() throws Exception {
		ZoomBoxAction box = new ZoomBoxAction(view) {
			{
				// The instance initialiser sets the protected double-click flag before any trigger
				// runs.
				isDoubleClicked = true;
			}
		};
		box.triggerActionAndUpdateSelect();
		// With the double-click flag the second trigger does not remove the box; it re-marks the
		// installed behaviour as sticky and the box stays selected.
		box.triggerActionAndUpdateSelect();
		assertTrue(box.isSelected());
		assertEquals(List.of(String.format(INSTALL, true), "modifyMouseBehavior(BoxZoom, {shouldStaySticky=true})"),
				handlerCalls(box));
	}

	@Test
	void keepEnabledFlipsThePreferenceAndFollowsIt() throws Exception {
		// Preferences is a process-wide singleton, so the key's current value is saved here and
		// written back in finally for later tests.
		Preferences preferences = Preferences.getInstance();
		String saved = preferences.getPreference(KEEP);
		CsAction keep = view.getActionManager().getAction("zoomkeepenabled");
		ZoomBoxAction box = (ZoomBoxAction) view.getActionManager().getAction("zoombox");
		try {
			preferences.setPreference(KEEP, "off");
			// From "off", one trigger writes "on", selects the toggle and starts the idle box as
			// sticky.
			trigger("zoomkeepenabled");
			// turned on while the box is idle: the box starts and stays after use
			assertEquals("on", preferences.getPreference(KEEP));
			assertTrue(keep.isSelected());
			assertTrue(box.isSelected());
			// Turning it off while the box is active first clears stickiness, then removes the
			// behaviour.
			trigger("zoomkeepenabled");
			// turned off while the box is active: the box stops
			assertEquals("off", preferences.getPreference(KEEP));
			assertFalse(keep.isSelected());
			assertFalse(box.isSelected());
			assertEquals(List.of(String.format(INSTALL, true), "modifyMouseBehavior(BoxZoom, {shouldStaySticky=false})",
					"removeMouseBehavior(BoxZoom)"), handlerCalls(box));

			// Writing the preference directly is enough to select the toggle, so it follows the
			// stored value.
			preferences.setPreference(KEEP, "on");
			assertTrue(keep.isSelected());
			trigger("zoombox");
			// Index 3 is the fourth handler call, the first after the three asserted above, and it
			// installs the box as sticky.
			assertEquals(String.format(INSTALL, true), handlerCalls(box).get(3));
			// a new action starts from the stored preference
			CsActionManager manager = new CsActionManager();
			manager.addAction(box);
			// A keep-enabled action created against a separate manager that holds the same box
			// starts selected from the stored "on".
			CsAction fresh = WindowZoomAction.create(WindowZoomAction.Type.ZOOMKEEPENABLED, view, manager, true);
			assertTrue(fresh.isSelected());
			fresh.dispose();

			// After dispose the toggle stops following the preference, so writing "off" leaves it
			// selected.
			keep.dispose();
			preferences.setPreference(KEEP, "off");
			assertTrue(keep.isSelected());
		} finally {
			preferences.setPreference(KEEP, saved);
		}
	}

	// ---- legends toggle and its style event

	private static StyleDataEvent legends(StyleData data) {
		// Wraps one style datum in a CHANGED event, the shape the legend listener handles.
		StyleDataEvent event = new StyleDataEvent(StyleDataEvent.StyleEventType.CHANGED);
		event.addStyleData(data);
		return event;
	}

	private List<String> postCalls() {
		// The post scene's call log shows which style events reached the renderer.
		return view.getSceneGraphManager().getScene(SceneCategoryType.POST).getScene().getCalls();
	}

	@Test
	void legendStyleEventSetsTheToggleAndTheToggleSetsTheView() {
		CsAction action = view.getActionManager().getAction(ShowLegendsAction.ACTION_NAME);
		// the toggle starts in step with the view, which shows its legends
		assertTrue(action.isSelected());
		trigger(ShowLegendsAction.ACTION_NAME);
		assertFalse(action.isSelected());
		// the setting reaches the post scene as a style event for this axis
		assertEquals("PostScene post_plot3d: handleGlobalStyleEvent(SHOW_LEGENDS=false)", postCalls().get(postCalls().size() - 1));
		// An event fired through the host's render data manager with a true legend value selects
		// the toggle again.
		host.getRenderDataEventManager().fireStyleEvent(legends(new StyleData(StyleData.Type.SHOW_LEGENDS, true, true)));
		assertTrue(action.isSelected());
	}

	@Test
	void legendEventsWithoutALegendValueOrActionChangeNothing() {
		CsAction action = view.getActionManager().getAction(ShowLegendsAction.ACTION_NAME);
		LegendStyleListener listener = view.getLegendListener();
		// A SHOW_LEGENDS datum built without the third argument and a SHOW_GRID datum both leave
		// the toggle unchanged.
		listener.handleStyleEvent(legends(new StyleData(StyleData.Type.SHOW_LEGENDS, true)));
		listener.handleStyleEvent(legends(new StyleData(StyleData.Type.SHOW_GRID, true, true)));
		assertTrue(action.isSelected());
		// the event only mirrors the value: it does not run the action
		listener.handleStyleEvent(legends(new StyleData(StyleData.Type.SHOW_LEGENDS, true, false)));
		assertFalse(action.isSelected());
		assertFalse(postCalls().toString().contains("SHOW_LEGENDS"));
		// Each getActionManager call on this view returns a new empty manager with no legends
		// action, and the listener handles the event for it without throwing.
		ExampleAxisView bare = new ExampleAxisView(host, "bare") {
			@Override
			public CsActionManager getActionManager() {
				return new CsActionManager();
			}
		};
		new LegendStyleListener(bare).handleStyleEvent(legends(new StyleData(StyleData.Type.SHOW_LEGENDS, true, true)));
	}
}
