/*
 * Tests the selection manager of the host's "main" view against two drawn blocks, checking both
 * its queries and the events it sends. Setup builds the model, makes geom1 current in the geometry
 * view and switches to the draw view. It then reports blk1 and blk2 as rendered, looks up their
 * registry ids, and only then attaches a Recorder and a GUI event listener. Tests drive
 * whole-object, domain, feature, suppression and preview selections and compare the recorded
 * diffs. The last group captures guest selections, rebuilds blk1 as a new object, redraws and
 * restores, checking what moves to the new registry id.
 */
package com.zentaria.guigraphics.selection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.selection.SelectionManager.DomainEntry;
import com.zentaria.guigraphics.selection.SelectionManager.ModelEntities;
import com.zentaria.guigraphics.selection.SelectionModel.SelectionType;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.selections.CircularCurveSelectionFilter;
import com.zentaria.model.util.DrawTopo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The selection of the host's main view, with the geometry made current and its two
 * blocks drawn, as Main does.
 */
class SelectionManagerTest {

	private Model model;
	private GeomSequence geom;
	private ExampleHost host;
	private GeomEventHandler viewModel;
	private SelectionManager selection;
	private GeomObject blk1;
	private GeomObject blk2;
	/**
	 * Registry ids of blk1 and blk2 at the geometry topology, which is what every selection call
	 * takes, not the objects' own ids.
	 */
	private int id1;
	private int id2;
	/**
	 * Shared by every test and kept in arrival order, so lastObjects and lastDomains give the
	 * newest diff.
	 */
	private final Recorder rec = new Recorder();
	/**
	 * Only the types of GUI events are kept, in arrival order; tests check membership, not
	 * position.
	 */
	private final List<GuiEvent.Type> guiEvents = new ArrayList<>();

	/** Records what the selection manager tells its listeners. */
	static class Recorder implements DrawSelectionListener, DrawSuppressionListener {
		/**
		 * Each list grows by one per callback; the tests count entries to tell how many
		 * notifications a call produced.
		 */
		final List<DrawObjectSelection> objects = new ArrayList<>();
		final List<DrawDomainSelection> domains = new ArrayList<>();
		final List<DrawObjectSelection> suppressedObjects = new ArrayList<>();
		final List<DrawDomainSelection[]> suppressedDomains = new ArrayList<>();

		public void drawObjectSelectionChanged(DrawObjectSelection o) {
			objects.add(o);
		}

		public void drawDomainSelectionChanged(DrawDomainSelection ds) {
			domains.add(ds);
		}

		/**
		 * Accepted and ignored; the tests check only the diffs.
		 */
		public void postSelectionChangedHandled() {
		}

		public void drawObjectSuppressionChanged(DrawObjectSelection os) {
			suppressedObjects.add(os);
		}

		public void drawDomainSuppressionChanged(DrawDomainSelection[] ds) {
			suppressedDomains.add(ds);
		}

		/**
		 * Throws IndexOutOfBoundsException when nothing has been recorded, so call it only after a
		 * notifying change.
		 */
		DrawObjectSelection lastObjects() {
			return objects.get(objects.size() - 1);
		}

		DrawDomainSelection lastDomains() {
			return domains.get(domains.size() - 1);
		}
	}

	@BeforeEach
	void drawTheGeometry() {
		model = Main.buildModel();
		geom = model.geom().get("geom1");
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setGuiView(GuiViewType.DRAW);
		blk1 = geom.feature("blk1").object("blk1");
		blk2 = geom.feature("blk2").object("blk2");
		drawObjects(blk1, blk2);
		selection = host.getSelectionManager("main");
		id1 = selection.getRegistry().findObjectId(blk1, DrawTopo.GEOM);
		id2 = selection.getRegistry().findObjectId(blk2, DrawTopo.GEOM);
		// The listeners are attached after drawing and lookup, so rec and guiEvents start each
		// test without any setup events; the count of two in the first test relies on this.
		selection.addObjectSelectionListener(rec);
		selection.addSuppressionListener(rec);
		host.getEventManager().addListener(event -> guiEvents.add(event.getType()));
	}

	/** The model reports its built objects, as it does when the geometry is built. */
	private void drawObjects(GeomObject... objects) {
		// Every reported object is flagged as changed, and its model object id, not its registry
		// id, is passed to renderGeomUpdate.
		int[] ids = new int[objects.length];
		boolean[] changed = new boolean[objects.length];
		for (int i = 0; i < objects.length; i++) {
			ids[i] = objects[i].getObjectID();
			changed[i] = true;
		}
		host.getUpdateManager().renderGeomUpdate(geom, ids, changed);
	}

	private static int[] sorted(int... values) {
		// Sorting a clone leaves the caller's array untouched; sorted lets id sets be compared
		// whatever order the manager returns.
		int[] copy = values.clone();
		Arrays.sort(copy);
		return copy;
	}

	private ModelEntities[] entities(int modelId, int... indices) {
		// Wraps one model's indices, the form the *EntitiesOf methods take.
		return new ModelEntities[] { new ModelEntities(modelId, indices) };
	}

	// Selection of the view

	@Test
	void selectingAndConfirmingObjectsAndDomainsIsToldToTheListeners() {
		selection.selectEntity(id1, true);
		assertArrayEquals(new int[] { id1 }, rec.lastObjects().getSelected(SelectionType.SELECTED));
		selection.confirmEntities(new int[] { id1, id2 }, true);
		assertArrayEquals(sorted(id1, id2), sorted(rec.lastObjects().getSelected(SelectionType.CONFIRMED)));
		// One notification per call: the select and the confirm each sent one diff.
		assertEquals(2, rec.objects.size());
		// Only id1 is both selected and confirmed, so it alone is returned.
		assertArrayEquals(new int[] { id1 }, selection.getSelectedConfirmedIds());

		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		// At the face level entity 2 is used, and the domain diff reports that type as 2.
		selection.selectModelEntities(id1, 2, new int[] { 0, 2 }, true, true);
		DrawDomainSelection domains = rec.lastDomains();
		assertEquals(2, domains.getDomainType());
		assertEquals(1, domains.getGeomDomains().length);
		assertEquals(id1, domains.getGeomDomains()[0].getObjectId());
		assertArrayEquals(new int[] { 0, 2 }, domains.getGeomDomains()[0].getSelected(SelectionType.CONFIRMED));
		assertEquals(List.of(new ModelEntities(id1, new int[] { 0, 2 })), selection.getConfirmedDomains(2));
		assertFalse(selection.isSelectionEmpty());
		// The test expects entity 1 to be rejected while the level is FACE.
		assertThrows(RuntimeException.class, () -> selection.selectModelEntities(id1, 1, new int[] { 0 }, true, true));

		// In the sketch view a filter reaches the canvas as a sketch action with its bits.
		viewModel.setGuiView(GuiViewType.DRAWSKETCH);
		selection.setSelectionFilter(new CircularCurveSelectionFilter(true));
		assertTrue(((ExampleAxisView) host.getMainAxisView("main")).getCanvas().getCalls()
				.contains("Canvas main: runDrawSketchAction(DEMSelectFilter(5))"));
	}

	@Test
	void domainsAreSelectedAndConfirmedByModelAndEntities() {
		viewModel.setDrawSelectionLevel(SelectionLevel.EDG);
		selection.selectEntitiesOf(entities(id1, 3, 4), 1, true);
		assertArrayEquals(new int[] { 3, 4 }, selection.getModel(id1).getSelectedList(1));
		assertArrayEquals(new int[] { 3, 4 }, rec.lastDomains().getGeomDomains()[0].getSelected(SelectionType.SELECTED));
		// With the last flag false, confirming id2's index 5 sends no domain diff, so the count
		// stays at the one from the select.
		selection.confirmEntitiesOfFlagged(entities(id2, 5), 1, true, false);
		assertEquals(1, rec.domains.size());
		// This confirm notifies, and its diff carries both models, including id2's unsent change
		// from the call before.
		selection.confirmEntitiesOf(entities(id1, 4), 1, true);
		// The manager's order is not asserted, so the list is sorted by model id before comparing.
		assertEquals(List.of(new ModelEntities(id1, new int[] { 4 }), new ModelEntities(id2, new int[] { 5 })),
				sortedByModel(selection.getConfirmedDomains(1)));
		assertEquals(2, rec.lastDomains().getGeomDomains().length);

		// A single feature type is accepted and raises FEATURE_SELECTION_SHOWN; the range type
		// FEATURESELECTED and CONFIRMED are both refused below.
		selection.setEntitiesOfTypeFor(entities(id2, 1), 1, true, SelectionType.FEATURESELECTED2);
		assertTrue(guiEvents.contains(GuiEvent.Type.FEATURE_SELECTION_SHOWN));
		assertThrows(IllegalArgumentException.class,
				() -> selection.setEntitiesOfTypeFor(entities(id2, 1), 1, true, SelectionType.FEATURESELECTED));
		assertThrows(IllegalArgumentException.class,
				() -> selection.setEntitiesOfTypeFor(entities(id2, 1), 1, true, SelectionType.CONFIRMED));
		// An entity type of -1 is refused.
		assertThrows(RuntimeException.class, () -> selection.selectEntitiesOf(entities(id1, 0), -1, true));
	}

	private List<ModelEntities> sortedByModel(List<ModelEntities> list) {
		// Sorts a copy so the list returned by the manager is not reordered.
		List<ModelEntities> copy = new ArrayList<>(list);
		copy.sort((a, b) -> Integer.compare(a.getModelId(), b.getModelId()));
		return copy;
	}

	@Test
	void clearingTogglingAndSelectingAllWholeObjects() {
		// Before the toggle id1 is selected and confirmed and id2 only selected.
		selection.selectEntities(new int[] { id1, id2 }, true);
		selection.confirmEntity(id1, true);
		// Both flags: every selected object has its confirmation inverted and is unselected.
		selection.toggleSelection(false);
		// id1 was confirmed, so it is unconfirmed; id2 was not, so it is confirmed; both leave the
		// selection.
		assertArrayEquals(new int[] { id2 }, selection.getConfirmedIds());
		assertArrayEquals(new int[0], selection.getSelectedIds());
		assertArrayEquals(sorted(id1, id2), sorted(rec.lastObjects().getDeselected(SelectionType.SELECTED)));

		// clearSelection unconfirms selected confirmed objects; clearConfirmed confirms the others.
		selection.selectEntity(id2, true);
		selection.clearSelection();
		assertArrayEquals(new int[0], selection.getConfirmedIds());
		selection.selectEntity(id1, true);
		selection.clearConfirmed();
		assertArrayEquals(new int[] { id1 }, selection.getConfirmedIds());
		// The selection counts as not empty because id1 is still confirmed.
		assertFalse(selection.isSelectionEmpty());

		// selectAll confirms every drawn object, here both blocks.
		selection.selectAll();
		assertArrayEquals(sorted(id1, id2), sorted(selection.getConfirmedIds()));
		selection.setEntityOfType(id2, true, SelectionType.FEATURESELECTED1);
		// Marked ids span confirmation and feature types: id1 confirmed, id2 confirmed and
		// FEATURESELECTED1.
		assertArrayEquals(sorted(id1, id2), sorted(selection.getMarkedIds()));
		// A level of -1 clears whole-object marks of every kind, leaving the selection empty.
		selection.updateSelection(-1, true);
		assertArrayEquals(new int[0], selection.getMarkedIds());
		assertTrue(selection.isSelectionEmpty());
	}

	@Test
	void clearingTogglingAndSelectingAllDomains() {
		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		SelectionModel m1 = selection.getModel(id1);
		// Face 1 selected only and face 2 both selected and confirmed; no diff is sent for these
		// two calls.
		m1.setIndicesSelectedNotify(2, new int[] { 1, 2 }, true, false);
		m1.setIndicesConfirmedNotify(2, new int[] { 2 }, true, false);
		// Face 1 becomes confirmed and face 2 loses its confirmation, giving {1}.
		selection.toggleSelection(false);
		assertArrayEquals(new int[] { 1 }, m1.getConfirmedList(2));
		assertArrayEquals(new int[] { 1 }, rec.lastDomains().getGeomDomains()[0].getSelected(SelectionType.CONFIRMED));

		selection.selectAll();
		// Both blocks get all six face indices 0 to 5 confirmed.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, m1.getConfirmedList(2));
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, selection.getModel(id2).getConfirmedList(2));
		int events = rec.domains.size();
		// Clearing the face level sends exactly one diff, which covers both models.
		selection.updateSelection(2, true);
		assertEquals(events + 1, rec.domains.size());
		assertEquals(2, rec.lastDomains().getGeomDomains().length);
		assertTrue(selection.isSelectionEmpty());
		// Clearing whole objects is refused while the level is FACE.
		assertThrows(RuntimeException.class, () -> selection.clearEntities(new int[] { 0 }));
	}

	@Test
	void clearingTheFeatureSelectionOfObjectsAndDomains() {
		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		// id1 is marked as a whole object, id2 only on edge index 2, so clearing must reach both
		// kinds.
		selection.setEntitiesOfType(new int[] { id1 }, true, SelectionType.FEATURESELECTED3);
		selection.getModel(id2).setIndicesForType(1, new int[] { 2 }, true, SelectionType.FEATURESELECTED1);
		assertThrows(IllegalArgumentException.class,
				() -> selection.setEntitiesOfType(new int[] { id1 }, true, SelectionType.FEATURESELECTED));
		// Emptied so the assertion below sees only what the clearing raised.
		guiEvents.clear();

		// The range type clears every feature type at once, on objects and domains alike.
		selection.clearFeatureSelection(SelectionType.FEATURESELECTED);
		assertFalse(selection.getModel(id1).hasAnySelection());
		assertArrayEquals(new int[0], selection.getModel(id2).getIndicesOfTypes(1, SelectionType.FEATURESELECTED));
		assertTrue(guiEvents.contains(GuiEvent.Type.FEATURE_SELECTION_CLEARED));
	}

	@Test
	void suppressedObjectsAndDomainsAreToldToSuppressionListeners() {
		// With the last flag false the change is held back, so no suppression diff arrives until
		// updateObjectSuppression.
		selection.setModelsSuppressed(new int[] { id2 }, true, false);
		assertTrue(rec.suppressedObjects.isEmpty());
		selection.updateObjectSuppression();
		assertArrayEquals(new int[] { id2 }, rec.suppressedObjects.get(0).getSelected(SelectionType.SELECTED));
		// The suppressed object is reported among the modified ids.
		assertArrayEquals(new int[] { id2 }, selection.getModifiedIds());
		// With the last flag true the change is sent at once, and lifting suppression shows as a
		// deselection.
		selection.setModelsSuppressed(new int[] { id2 }, false, true);
		assertArrayEquals(new int[] { id2 }, rec.suppressedObjects.get(1).getDeselected(SelectionType.SELECTED));

		// Face index 1 of id1; the diff array has one entry per entity type (four here), and the
		// face entry sits at position 2.
		selection.setDomainSuppression(new DomainEntry[] { new DomainEntry(id1, 2, new int[] { 1 }) }, true, true);
		DrawDomainSelection[] diffs = rec.suppressedDomains.get(0);
		assertEquals(4, diffs.length);
		assertArrayEquals(new int[] { 1 }, diffs[2].getGeomDomains()[0].getSelected(SelectionType.SELECTED));
		assertArrayEquals(new int[] { 1 }, selection.getModel(id1).getSuppressedIndices(2));
	}

	@Test
	void predicatesReachOnlySequenceModelsRegisteredLaterAndPreviewsReachEveryListener() {
		// A second host whose sequence model is created only after the predicate listener is
		// added.
		ExampleHost other = new ExampleHost(Main.buildModel());
		SelectionManager otherSelection = other.getSelectionManager("main");
		SelectionModelTest.Recorder predicate = new SelectionModelTest.Recorder();
		otherSelection.addDomainSelectionListener(predicate);
		GeomEventHandler otherViewModel = (GeomEventHandler) other.getViewModel();
		otherViewModel.setGuiView(GuiViewType.GEOM);
		otherViewModel.setCurrentGeomSequence(other.getModel().geom().get("geom1"));
		// The model created after the listener was added reports to it once.
		otherSelection.getActiveModel().setIndicesSelected(3, new int[] { 1 }, true);
		assertEquals(1, predicate.states.size());
		selection.addDomainSelectionListener(predicate);
		// This manager's geometry model already existed when the listener was added, so the count
		// stays at 1.
		selection.getSequenceModel(SelectionManager.SelectionModelType.GEOM).setIndicesSelected(3, new int[] { 1 }, true);
		assertEquals(1, predicate.states.size());

		List<GeomObjectSelectionFeature> previews = new ArrayList<>();
		SelectionManager.SelectionPreviewListener preview = previews::add;
		selection.addPreviewListener(preview);
		// The same preview listener added twice is called twice per preview, as the list of two
		// equal entries shows.
		selection.addPreviewListener(preview);
		GeomObjectSelectionFeature feature = new GeomObjectSelectionFeature("sel1", 2);
		selection.drawSelectionPreviews(feature);
		assertEquals(List.of(feature, feature), previews);
	}

	@Test
	void theGeometryViewWorksOnTheActiveModelOfTheView() {
		viewModel.setGuiView(GuiViewType.GEOM);
		SelectionModel m = selection.getActiveModel();
		SelectionModelTest.Recorder listener = new SelectionModelTest.Recorder();
		m.addSelectionListener(listener, 3);
		// Domain 0 selected, domain 1 selected and confirmed.
		m.setIndicesSelectedNotify(3, new int[] { 0, 1 }, true, false);
		m.setIndicesConfirmedNotify(3, new int[] { 1 }, true, false);
		// clearSelection unconfirms domain 1 and drops it from the selection; domain 0 stays
		// selected and the listener sees {0}.
		selection.clearSelection();
		assertArrayEquals(new int[0], m.getConfirmedList(3));
		assertArrayEquals(new int[] { 0 }, m.getSelectedList(3));
		assertArrayEquals(new int[] { 0 }, listener.last().getSelected(SelectionType.SELECTED));

		selection.selectAll();
		// The domain entity has two indices, and selectAll confirms both.
		assertArrayEquals(new int[] { 0, 1 }, m.getConfirmedList(3));
		assertFalse(selection.isSelectionEmpty());
		// Clearing entity 3 empties both selected and confirmed indices.
		selection.updateSelection(3, true);
		assertTrue(selection.isSelectionEmpty());
		assertArrayEquals(new int[0], m.getSelectedList(3));

		viewModel.setGuiView(GuiViewType.MESH);
		viewModel.setCurrentMeshSequence(model.mesh().get("mesh1"));
		// The mesh view's active model has an id one below the geometry model's.
		assertEquals(m.getModelId() - 1, selection.getActiveModel().getModelId());

		// Without a current geometry there is nothing selected and nothing to clear.
		viewModel.setCurrentGeomSequence(null);
		assertTrue(selection.isSelectionEmpty());
		// Unlike the domain-level case, this call raises no exception.
		selection.clearEntities(new int[] { 0 });
	}

	// Guest selections across a geometry rebuild

	/** Rebuilds blk1 as a new object with the same associative ids. */
	private GeomObject rebuildBlk1(int[] assocIds) {
		// The old feature is removed and a new one with the same name added, so blk1 becomes a
		// distinct object carrying the given associative ids.
		geom.feature().remove(geom.feature("blk1"));
		GeomFeature feature = new GeomFeature("blk1", "Block", null);
		geom.feature().add(feature);
		GeomObject rebuilt = new GeomObject("blk1", new int[] { 8, 12, 6, 1 }, assocIds);
		feature.addObject(rebuilt);
		return rebuilt;
	}

	/**
	 * The order matters: capture before the rebuild, update the capture after it, redraw the old
	 * and new objects, then restore; returns the rebuilt object's new registry id.
	 */
	private int rebuildAndRestore(int[] assocIds) {
		selection.createCheckInGuestSelections(geom);
		GeomObject rebuilt = rebuildBlk1(assocIds);
		selection.updateCheckOutGuestSelections(geom);
		drawObjects(blk1, rebuilt);
		selection.restoreGuestSelections();
		return selection.getRegistry().findObjectId(rebuilt, DrawTopo.GEOM);
	}

	@Test
	void confirmedDomainsAreCarriedOntoTheRebuiltObject() {
		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		selection.selectModelEntities(id1, 2, new int[] { 0, 2 }, true, true);
		// The associative id 1 matches the one the capture was made from.
		int rebuiltId = rebuildAndRestore(new int[] { 1 });
		// The rebuilt object has a new, non-zero registry id.
		assertTrue(rebuiltId != 0 && rebuiltId != id1);
		assertArrayEquals(new int[] { 0, 2 }, selection.getModel(rebuiltId).getConfirmedList(2));
		assertEquals(List.of(new ModelEntities(rebuiltId, new int[] { 0, 2 })), selection.getConfirmedDomains(2));
		// The restore is sent to listeners under the new id.
		assertEquals(rebuiltId, rec.lastDomains().getGeomDomains()[0].getObjectId());
	}

	@Test
	void confirmedWholeObjectsAreCarriedOverOnceAndOnlyAtTheSameLevel() {
		selection.confirmEntity(id1, true);
		int rebuiltId = rebuildAndRestore(new int[] { 1 });
		assertArrayEquals(new int[] { rebuiltId }, selection.getConfirmedIds());
		// The confirmation moved to rebuiltId and was sent as a new confirmation.
		assertArrayEquals(new int[] { rebuiltId }, rec.lastObjects().getSelected(SelectionType.CONFIRMED));

		// A reset discards what was captured; a capture at the object level is not restored at the
		// face level, and is discarded then.
		selection.createCheckInGuestSelections(geom);
		selection.updateSelection(-1, true);
		// Dropping the capture leaves nothing for the next restore.
		selection.resetGuestSelections();
		selection.restoreGuestSelections();
		assertArrayEquals(new int[0], selection.getConfirmedIds());
		selection.confirmEntity(rebuiltId, true);
		selection.createCheckInGuestSelections(geom);
		selection.updateSelection(-1, true);
		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		// Restoring at the face level skips the object-level capture and discards it, so the later
		// object-level restore also finds nothing.
		selection.restoreGuestSelections();
		viewModel.setDrawSelectionLevel(SelectionLevel.OBJECT);
		selection.restoreGuestSelections();
		assertArrayEquals(new int[0], selection.getConfirmedIds());
	}

	@Test
	void nothingIsCarriedOverOutsidePreModeForAnotherSequenceOrWithoutAMatchingObject() {
		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		selection.selectModelEntities(id1, 2, new int[] { 1 }, true, true);
		SelectionSettings settings = selection.getSelectionConfig();
		// In FEATURE mode nothing is carried onto the rebuilt object.
		settings.setMode(SelectionMode.FEATURE);
		int rebuiltId = rebuildAndRestore(new int[] { 1 });
		assertArrayEquals(new int[0], selection.getModel(rebuiltId).getConfirmedList(2));
		settings.setMode(SelectionMode.PRE);

		GeomSequence other = new GeomSequence("geom2", 3);
		model.geom().add(other);
		// A capture for geom2 is made, yet the capture of geom1 inside rebuildAndRestore still
		// carries face 3.
		selection.createCheckInGuestSelections(other);
		selection.getModel(rebuiltId).setIndicesConfirmed(2, new int[] { 3 }, true);
		rebuiltId = rebuildAndRestore(new int[] { 1 });
		assertArrayEquals(new int[] { 3 }, selection.getModel(rebuiltId).getConfirmedList(2));

		// Associative id 9 matches no captured object, so nothing is carried.
		rebuiltId = rebuildAndRestore(new int[] { 9 });
		assertArrayEquals(new int[0], selection.getModel(rebuiltId).getConfirmedList(2));
	}

	@Test
	void sketchSelectionsOfVerticesAndEdgesAreCarriedOver() {
		viewModel.setGuiView(GuiViewType.DRAWSKETCH);
		int sketch1 = selection.getRegistry().findObjectId(blk1, DrawTopo.SKETCH);
		// Vertex 4 and edge 7 of blk1's sketch model, at its sketch registry id.
		selection.selectModelEntities(sketch1, 0, new int[] { 4 }, true, false);
		selection.selectModelEntities(sketch1, 1, new int[] { 7 }, true, false);
		selection.createCheckInGuestSelections(geom);
		GeomObject rebuilt = rebuildBlk1(new int[] { 1 });
		selection.updateCheckOutGuestSelections(geom);
		// A sketch redraw, not a geometry one, registers the rebuilt object's sketch model.
		host.getUpdateManager().renderSketchUpdate(geom);
		selection.restoreGuestSelections();
		SelectionModel restored = selection.getModel(selection.getRegistry().findObjectId(rebuilt, DrawTopo.SKETCH));
		// Both indices come back as confirmed on the new sketch model.
		assertArrayEquals(new int[] { 4 }, restored.getConfirmedList(0));
		assertArrayEquals(new int[] { 7 }, restored.getConfirmedList(1));
		// The old sketch registry id no longer has a model.
		assertNull(selection.getModel(sketch1));
	}
}
