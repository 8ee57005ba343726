/*
 * Checks that the host's main-view selection settings send the expected GuiEvents and keep focus
 * mode, effective picking mode and selectability consistent; the second part checks how
 * SelectionSorter.collectEntities orders selected objects. Setup builds the example model, makes
 * geom1 current in the GEOM view and takes the "main" selection manager's settings. A listener
 * records every event into a list, and received() drains that list, so each assertion sees only
 * the events fired since the previous one. The sorting tests add features and objects of their own
 * and compare results by tag.
 */
package com.zentaria.guigraphics.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.DrawObjectKey;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.selection.SelectionMode.PickingMode;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomObjectSelection;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.util.DrawTopo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The selection settings of the host's main view, and SelectionSorter. */
class SelectionSettingsTest {

	private Model model;
	private GeomSequence geom;
	private ExampleHost host;
	private GeomEventHandler viewModel;
	private SelectionSettings settings;
	private final List<GuiEvent> events = new ArrayList<>();

	@BeforeEach
	void makeGeometryCurrent() {
		model = Main.buildModel();
		geom = model.geom().get("geom1");
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		settings = host.getSelectionManager("main").getSelectionConfig();
		// The listener is registered after the view and geometry are set, so the events of setup
		// itself never reach the list.
		host.getEventManager().addListener(events::add);
	}

	/** The types of the events received since the last call, with the mode or focus they carry. */
	private List<String> received() {
		// Each event becomes its type name, plus the mode, focus or "ignore" parameter for the
		// three types that carry one, e.g. "SELECTION_MODE_CHANGED FEATURE" or
		// "IGNORE_SELECTION_MARKINGS on".
		List<String> list = events.stream().map(e -> e.getType() + (e.getType() == GuiEvent.Type.SELECTION_MODE_CHANGED
				? " " + e.getSelectionMode() : e.getType() == GuiEvent.Type.FOCUS_MODE_CHANGED ? " " + e.getFocusMode()
						: e.getType() == GuiEvent.Type.IGNORE_SELECTION_MARKINGS ? " " + e.getParameter("ignore") : ""))
				.collect(Collectors.toList());
		// Clearing here makes the next call report only events fired after this one.
		events.clear();
		return list;
	}

	// Selection settings

	@Test
	void modePickingHidingAndMarkingsFireTheirEventsAndSetTheFocus() {
		settings.setMode(SelectionMode.FEATURE);
		assertEquals(List.of("SELECTION_MODE_CHANGED FEATURE", "FOCUS_MODE_CHANGED NORMAL"), received());

		// Turning picking off also drops the focus to NONE and makes selection impossible, until
		// hiding is enabled below.
		settings.setPickingMode(PickingMode.NOPICKING);
		assertEquals(List.of("SELECTION_PICKINGMODE", "FOCUS_MODE_CHANGED NONE"), received());
		assertFalse(settings.canSelect());
		settings.setHidingEnabled(true);
		assertEquals(List.of("HIDING_ENABLED"), received());
		assertTrue(settings.canSelect());

		settings.setMode(SelectionMode.PRE);
		assertEquals(List.of("SELECTION_MODE_CHANGED PRE", "FOCUS_MODE_CHANGED NORMAL"), received());
		// After switching to PRE, the effective picking mode is PICKING although NOPICKING was set
		// above.
		assertEquals(PickingMode.PICKING, settings.getEffectivePickingMode());

		settings.setMouseSelectionDisabled(true);
		assertEquals(List.of("DISABLE_MOUSE_SELECTION"), received());
		assertFalse(settings.canSelect());

		settings.setIgnoreSelectionMarkings(true);
		// Suspending markings fires nothing; reset then both turns ignoring off, which fires
		// "off", and lifts the suspension.
		settings.setMarkingsSuspended(true);
		settings.reset();
		assertEquals(List.of("IGNORE_SELECTION_MARKINGS on", "IGNORE_SELECTION_MARKINGS off"), received());
		assertFalse(settings.isMarkingsSuspended());
	}

	@Test
	void unchangedValuesFireNothing() {
		// None of these calls may fire an event: each passes a value the settings already hold
		// after setup.
		settings.setMode(SelectionMode.PRE);
		settings.setPickingMode(PickingMode.PICKING);
		settings.setHidingEnabled(false);
		settings.disableHidingIfEnabled();
		settings.setMouseSelectionDisabled(false);
		settings.setIgnoreSelectionMarkings(false);
		settings.reset();
		settings.setFocusMode(FocusMode.NONE);
		assertEquals(List.of(), received());

		// Settings of a view without a selection manager tell only the focus.
		new SelectionSettings(host, "other", SelectionMode.FEATURE, FocusMode.NORMAL);
		assertEquals(List.of("FOCUS_MODE_CHANGED NORMAL"), received());
	}

	@Test
	void theFocusFollowsSuspensionPickingAndMouseSelection() {
		settings.setFocusSuspended(false);
		assertEquals(FocusMode.NORMAL, settings.getFocusMode());
		// While the focus is suspended it stays NONE, even across a mode change; lifting the
		// suspension gives NORMAL back.
		settings.setFocusSuspended(true);
		assertEquals(FocusMode.NONE, settings.getFocusMode());
		settings.setMode(SelectionMode.FEATURE);
		assertEquals(FocusMode.NONE, settings.getFocusMode());
		settings.setFocusSuspended(false);
		assertEquals(FocusMode.NORMAL, settings.getFocusMode());

		// EDIT keeps the focus; picking with mouse selection disabled leaves it as it is.
		settings.setPickingMode(PickingMode.NOPICKING_ENTIREGEOM);
		settings.setMode(SelectionMode.EDIT);
		assertEquals(FocusMode.NONE, settings.getFocusMode());
		// With NOPICKING_ENTIREGEOM set, EDIT mode still picks and can select.
		assertEquals(PickingMode.PICKING, settings.getEffectivePickingMode());
		assertTrue(settings.canSelect());
		settings.setMouseSelectionDisabled(true);
		settings.setMode(SelectionMode.PRE);
		assertEquals(FocusMode.NONE, settings.getFocusMode());
	}

	@Test
	void leavingFeatureModeReenablesSelectionAndPreSetsTheSketchLevel() {
		SelectionManager selection = host.getSelectionManager("main");
		// Disabling selection on the manager shows in the model info; FEATURE mode keeps it off,
		// and only leaving FEATURE mode turns it on again.
		selection.setSelectionEnabled(false);
		assertFalse(host.getModelInfo("main").isSelectionEnabled());
		settings.setMode(SelectionMode.FEATURE);
		assertFalse(host.getModelInfo("main").isSelectionEnabled());
		settings.setMode(SelectionMode.EDIT);
		assertTrue(host.getModelInfo("main").isSelectionEnabled());

		viewModel.setGuiView(GuiViewType.DRAWSKETCH);
		viewModel.setDrawSelectionLevel(SelectionLevel.EDG);
		// In the sketch view with the draw level at EDG, PRE widens the level to VTX_AND_EDG.
		settings.setMode(SelectionMode.PRE);
		assertEquals(SelectionLevel.VTX_AND_EDG, host.getModelInfo("main").getSelectionLevel());
	}

	// SelectionSorter

	private GeomObject addObject(GeomSequence sequence, String featureTag, String... objectTags) {
		GeomFeature feature = new GeomFeature(featureTag, "Block", null);
		sequence.feature().add(feature);
		GeomObject last = null;
		for (String tag : objectTags) {
			// Every object gets the same two arrays; the last one is returned so a caller passing
			// one tag gets that object back.
			last = new GeomObject(tag, new int[] { 8, 12, 6, 1 }, new int[] { 7 });
			feature.addObject(last);
		}
		return last;
	}

	private static List<String> tags(List<DrawObjectKey> keys) {
		return keys.stream().map(k -> k.getDrawObject().tag()).collect(Collectors.toList());
	}

	@Test
	void selectedObjectsAreSortedByFeatureOrder() {
		// blk2 is added before blk1, so a sort by feature order has to swap them.
		GeomObjectSelection objects = new GeomObjectSelection("sel1", DrawTopo.SKETCH, -1);
		objects.add(geom.feature("blk2").object("blk2"));
		objects.add(geom.feature("blk1").object("blk1"));

		List<DrawObjectKey> sorted = SelectionSorter.collectEntities(geom, objects, true, false);
		assertEquals(List.of("blk1", "blk2"), tags(sorted));
		// The sorted key holds the object's sketch representation, as the selection's topology is
		// SKETCH.
		assertEquals(geom.feature("blk1").object("blk1").getRepInSketch(), sorted.get(0).getDrawObject());
		// With sorting off, insertion order is kept; with no sequence to order by, it is kept as
		// well.
		assertEquals(List.of("blk2", "blk1"), tags(SelectionSorter.collectEntities(geom, objects, false, false)));
		assertEquals(List.of("blk2", "blk1"), tags(SelectionSorter.collectEntities(null, objects, true, true)));
	}

	@Test
	void withinAFeatureTagsSortByBaseThenByTheirIndicesAsNumbers() {
		// The tags are added out of order, one of them with a space after the comma and one with a
		// different base.
		addObject(geom, "arr", "arr(2,10)", "arr(1, 2)", "arr", "arr(2,3)", "arq(5)");
		GeomSequence other = new GeomSequence("geom2", 3);
		model.geom().add(other);
		// aaa sits in another sequence, so geom's feature order knows nothing of it.
		GeomObject unknown = addObject(other, "zz", "aaa");
		GeomObjectSelection objects = new GeomObjectSelection("sel1", DrawTopo.GEOM, -1);
		objects.add(unknown);
		for (String tag : new String[] { "arr(2,10)", "arr(1, 2)", "arr", "arr(2,3)", "arq(5)" }) {
			objects.add(geom.feature("arr").object(tag));
		}
		objects.add(geom.feature("blk2").object("blk2"));

		// blk2's feature comes before arr's; within arr, base arq sorts before arr, the bare tag
		// comes first, and arr(2,3) precedes arr(2,10) because indices compare as numbers (3 <
		// 10), not as text; unknown aaa goes last although it was added first.
		assertEquals(List.of("blk2", "arq(5)", "arr", "arr(1, 2)", "arr(2,3)", "arr(2,10)", "aaa"),
				tags(SelectionSorter.collectEntities(geom, objects, true, false)));
	}
}
