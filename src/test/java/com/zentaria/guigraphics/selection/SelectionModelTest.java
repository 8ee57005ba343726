/*
 * Tests a SelectionModel on the domain selection of geom1, taken as the active model of the "main"
 * view in the geometry view. Each test drives selection, confirmation, feature types, locks,
 * suppression or caching through the model's setters and checks its lists or the diffs sent to a
 * Recorder. A Recorder counts post and final callbacks, and keeps selection and suppression states
 * in arrival order. Diffs are measured against the state at the previous notification, so changes
 * made without notifying are folded into the next event.
 */
package com.zentaria.guigraphics.selection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.selection.SelectionModel.SelectionType;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.util.classes.CsBitSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The domain selection model of the current geometry (entity counts 16, 24, 12, 2). */
class SelectionModelTest {

	/**
	 * Rebuilt before every test, so no state or listener carries between tests.
	 */
	private SelectionModel model;

	/** Records the selection events of one entity. */
	static class Recorder implements SelectionListener, DomainSuppressionListener {
		final List<DomainSelectionState> states = new ArrayList<>();
		final List<DomainSelectionState> suppressions = new ArrayList<>();
		/**
		 * Number of postSelectionChangedHandled calls, one per notified change.
		 */
		int posts;
		int finals;

		public void domainSelectionChanged(DomainSelectionState ds) {
			states.add(ds);
		}

		public void postSelectionChangedHandled() {
			posts++;
		}

		public void finalSelectionChangedHandled() {
			finals++;
		}

		public void domainSuppressionChanged(DomainSelectionState ds) {
			suppressions.add(ds);
		}

		DomainSelectionState last() {
			// Throws IndexOutOfBoundsException if no state has been recorded yet.
			return states.get(states.size() - 1);
		}
	}

	@BeforeEach
	void makeGeometryCurrent() {
		Model m = Main.buildModel();
		GeomSequence geom = m.geom().get("geom1");
		ExampleHost host = new ExampleHost(m);
		GeomEventHandler viewModel = (GeomEventHandler) host.getViewModel();
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		model = host.getSelectionManager("main").getActiveModel();
	}

	@Test
	void selectingAndConfirmingDomainsSendsTheDiffToListeners() {
		Recorder rec = new Recorder();
		model.addSelectionListener(rec, 3);

		assertTrue(model.setIndicesSelected(3, new int[] { 0, 1 }, true));
		// Setting indices already selected changes nothing: the call returns false and sends no
		// event.
		assertFalse(model.setIndicesSelected(3, new int[] { 0, 1 }, true));
		assertEquals(1, rec.states.size());
		assertArrayEquals(new int[] { 0, 1 }, rec.last().getSelected(SelectionType.SELECTED));
		assertEquals(1, rec.posts);
		// A change brings one post and one final callback alongside its state.
		assertEquals(1, rec.finals);

		model.setIndicesSelected(3, new int[] { 1 }, false);
		// The diff is against the last notification: nothing new is selected and index 1 is
		// deselected.
		assertArrayEquals(new int[0], rec.last().getSelected(SelectionType.SELECTED));
		assertArrayEquals(new int[] { 1 }, rec.last().getDeselected(SelectionType.SELECTED));

		model.setIndicesConfirmed(3, new int[] { 1 }, true);
		assertArrayEquals(new int[] { 1 }, rec.last().getSelected(SelectionType.CONFIRMED));
		// Confirming leaves the selected list as it was; it is {0} because of the earlier
		// deselection.
		assertArrayEquals(new int[] { 0 }, model.getSelectedList(3));
		assertArrayEquals(new int[] { 1 }, model.getConfirmedList(3));
		assertEquals(3, rec.states.size());
	}

	@Test
	void lockedIndicesLeaveEveryTypeAndCannotBeSelectedOrSuppressed() {
		model.setIndicesSelected(0, new int[] { 1, 2, 3 }, true);
		model.setIndicesConfirmed(0, new int[] { 2 }, true);
		model.setIndexForType(0, 2, true, SelectionType.FEATURESELECTED2);
		Recorder rec = new Recorder();
		model.addSelectionListener(rec, 0);

		// Index 2 leaves selected, confirmed and feature types; 5 was in no type, so only 2
		// appears deselected.
		model.setLockedIndices(0, new int[] { 2, 5 }, true);
		assertArrayEquals(new int[] { 2 }, rec.last().getDeselected(SelectionType.SELECTED));
		assertArrayEquals(new int[] { 1, 3 }, model.getSelectedList(0));
		assertArrayEquals(new int[0], model.getConfirmedList(0));
		assertArrayEquals(new int[0], model.getIndicesOfTypes(0, SelectionType.FEATURESELECTED));
		assertArrayEquals(new int[] { 2, 5 }, model.getLockedIndices(0));
		assertFalse(model.isSelectable(0, 5));

		assertFalse(model.setIndexSelected(0, 5, true));
		// Locked 5 is skipped while 6 is taken, so the call still reports a change.
		assertTrue(model.setIndicesSelected(0, new int[] { 5, 6 }, true));
		assertArrayEquals(new int[] { 1, 3, 6 }, model.getSelectedList(0));
		// Locked indices cannot be suppressed either, singly or in a list.
		assertFalse(model.setSuppressedIndex(0, 5, true));
		assertFalse(model.setSuppressedIndices(0, new int[] { 5 }, true, true));

		// Locking an index that is in no type notifies no one; unlocking restores nothing.
		int events = rec.states.size();
		model.setLockedIndex(0, 7, true);
		model.setLockedIndices(0, new int[] { 2 }, false);
		assertEquals(events, rec.states.size());
		assertArrayEquals(new int[] { 1, 3, 6 }, model.getSelectedList(0));
		// Unlocking makes index 2 selectable again without reselecting it.
		assertTrue(model.isSelectable(0, 2));
	}

	@Test
	void featureTypesAreSetOneAtATimeAndClearedAsARange() {
		model.setIndexForType(0, 1, true, SelectionType.FEATURESELECTED1);
		model.setIndicesForType(0, new int[] { 2 }, true, SelectionType.FEATURESELECTED4);
		// The range type FEATURESELECTED reads the union of all feature types: 1 from type 1 and 2
		// from type 4.
		assertArrayEquals(new int[] { 1, 2 }, model.getIndicesOfTypes(0, SelectionType.FEATURESELECTED));
		assertArrayEquals(new int[] { 2 }, model.getIndicesOfType(0, SelectionType.FEATURESELECTED4));
		// Feature-typed indices count in the effective selection.
		assertArrayEquals(new int[] { 1, 2 }, model.getEffectiveSelection(0));

		// The range type may be used to clear but not to set, and SELECTED is not a feature type.
		assertThrows(IllegalArgumentException.class,
				() -> model.setIndicesForType(0, new int[] { 3 }, true, SelectionType.FEATURESELECTED));
		assertThrows(IllegalArgumentException.class, () -> model.setIndexForType(0, 3, true, SelectionType.SELECTED));
		assertThrows(IllegalArgumentException.class, () -> model.setFeatureSelection(true, SelectionType.FEATURESELECTED));

		assertTrue(model.setIndicesForType(0, new int[] { 1, 2 }, false, SelectionType.FEATURESELECTED));
		assertArrayEquals(new int[0], model.getIndicesOfTypes(0, SelectionType.FEATURESELECTED));

		model.setIndexForType(0, 4, true, SelectionType.FEATURESELECTED3);
		// True only while something is feature-selected at entity 0, so the second call returns
		// false.
		assertTrue(model.clearFeatureSelectedAt(0));
		assertFalse(model.clearFeatureSelectedAt(0));

		// Marks the model as a whole with a feature type, which counts as a selection.
		model.setFeatureSelection(true, SelectionType.FEATURESELECTED3);
		assertTrue(model.isAnyTypeSelected(SelectionType.FEATURESELECTED));
		assertTrue(model.hasAnySelection());
		// Clearing with the range type removes the whole-model mark set above.
		model.setFeatureSelection(false, SelectionType.FEATURESELECTED);
		assertFalse(model.isTypeSelected(SelectionType.FEATURESELECTED3));
		assertFalse(model.hasAnySelection());
	}

	@Test
	void syncingSelectedWithConfirmedMovesTheHandledIndicesOutOfTheSelection() {
		model.setIndicesSelected(0, new int[] { 2, 5 }, true);
		// Selected {2, 5}, confirmed {5}; confirming does not remove 5 from the selection.
		model.setIndicesConfirmed(0, new int[] { 5 }, true);

		// Selected indices not yet confirmed (2) are confirmed and leave the selection; 5 stays
		// selected.
		assertTrue(model.addConfirmedSelected(0));
		assertArrayEquals(new int[] { 2, 5 }, model.getConfirmedList(0));
		assertArrayEquals(new int[] { 5 }, model.getSelectedList(0));

		// Selected indices already confirmed (5) are unconfirmed and leave the selection.
		assertTrue(model.removeConfirmedSelected(0));
		assertArrayEquals(new int[] { 2 }, model.getConfirmedList(0));
		assertArrayEquals(new int[0], model.getSelectedList(0));
		// With nothing selected there is nothing to sync, so false.
		assertFalse(model.syncConfirmedSelected(0));

		model.setIndicesSelected(0, new int[] { 2, 7 }, true);
		// Each selected index has its confirmation flipped: 2 is unconfirmed, 7 confirmed, and the
		// selection is emptied.
		assertTrue(model.syncConfirmedSelected(0));
		assertArrayEquals(new int[] { 7 }, model.getConfirmedList(0));
		assertArrayEquals(new int[0], model.getSelectedList(0));
	}

	@Test
	void confirmSelectionTogglesTheRawSelectedIndicesAndResetsTheSelectionToItsLevels() {
		// Domains (the last entity) have the exterior level -1, which the selection starts without.
		assertArrayEquals(new int[] { 0, 1 }, model.getSelectedIndices(3));
		assertTrue(model.setIndexSelected(3, -1, true));
		assertArrayEquals(new int[] { -1 }, model.getSelectedList(3));
		// Other entity types have no -1 index.
		assertThrows(IndexOutOfBoundsException.class, () -> model.setIndexSelected(0, -1, true));

		assertTrue(model.updateSelectedIndices(3, new int[] { 1, -1 }, false));
		// The raw list keeps the updated indices sorted, -1 first.
		assertArrayEquals(new int[] { -1, 1 }, model.getSelectedIndicesRaw(3));
		model.setIndicesConfirmed(3, new int[] { 1 }, true);

		// Raw selection {-1, 1} flips confirmation: -1 is added and 1 removed, leaving {-1}; the
		// selection resets to {0, 1} and the raw list empties.
		assertTrue(model.confirmSelection(3, false));
		assertArrayEquals(new int[] { -1 }, model.getConfirmedList(3));
		assertArrayEquals(new int[] { 0, 1 }, model.getSelectedIndices(3));
		assertArrayEquals(new int[0], model.getSelectedIndicesRaw(3));
		// With no raw indices left the call changes nothing.
		assertFalse(model.confirmSelection(3, false));

		model.setInvertSelection(true, false);
		// Once inverted, the call reports a change and the reset selection also takes in -1.
		assertTrue(model.confirmSelection(3, false));
		assertArrayEquals(new int[] { -1, 0, 1 }, model.getSelectedIndices(3));
	}

	@Test
	void eventsReportTheChangesSinceTheLastNotification() {
		Recorder rec = new Recorder();
		model.addSelectionListener(rec, 3);
		// The second registration of the same recorder adds no second event per change.
		model.addSelectionListener(rec, 3);
		model.setIndicesConfirmed(3, new int[] { 0 }, true);
		assertEquals(1, rec.states.size());
		model.setIndicesConfirmedNotify(3, new int[] { 1 }, true, false);
		// The held-back confirm of 1 and the unconfirm of 0 arrive together in this one diff.
		model.setIndicesConfirmed(3, new int[] { 0 }, false);
		assertArrayEquals(new int[] { 1 }, rec.last().getSelected(SelectionType.CONFIRMED));
		assertArrayEquals(new int[] { 0 }, rec.last().getDeselected(SelectionType.CONFIRMED));

		// An inversion is told to the last entity once.
		assertTrue(model.setInvertSelection(true, true));
		// The inversion is the third event.
		assertEquals(3, rec.states.size());
		assertTrue(rec.last().isInversionChanged());
		assertFalse(model.setInvertSelection(true, true));
		model.setIndicesSelected(3, new int[] { 0 }, true);
		// A later event no longer carries the inversion flag.
		assertFalse(rec.last().isInversionChanged());

		// Once the snapshot is reset, all that is set counts as new.
		model.resetSnapshots(3, true);
		// After the reset every current index counts as new, so selected {0} and confirmed {1}
		// both show as selected.
		assertArrayEquals(new int[] { 0 }, rec.last().getSelected(SelectionType.SELECTED));
		assertArrayEquals(new int[] { 1 }, rec.last().getSelected(SelectionType.CONFIRMED));
		assertTrue(rec.last().hasConfirmedAndSelected());
	}

	@Test
	void confirmedIndicesOutsideTheValidSelectionAreReportedAsDeselected() {
		Recorder rec = new Recorder();
		model.addSelectionListener(rec, 0);
		// Index 1 becomes the only one in the valid selection set for entity 0.
		model.updateSelectedIndices(0, new int[] { 1 }, false);
		model.setIndicesConfirmed(0, new int[] { 1, 2 }, true);
		assertArrayEquals(new int[] { 1 }, rec.last().getSelected(SelectionType.CONFIRMED));
		// Confirmed 2 lies outside the valid set, so it is reported as deselected.
		assertArrayEquals(new int[] { 2 }, rec.last().getDeselected(SelectionType.CONFIRMED));

		// Without a valid set, confirmed objects are taken as they are.
		CsBitSet none = new CsBitSet(4), two = new CsBitSet(4);
		two.set(2);
		DomainSelectionState noValid = new DomainSelectionState(model, 0, new CsBitSet[] { none, two }, new CsBitSet[] { none, none }, null, null, false);
		assertArrayEquals(new int[] { 2 }, noValid.getSelected(SelectionType.CONFIRMED));
	}

	@Test
	void suppressionSkipsLockedIndicesAndIsToldToSuppressionListeners() {
		Recorder rec = new Recorder();
		model.addSuppressionListener(rec, 1);
		model.setLockedIndex(1, 3, true);
		// Locked 3 is skipped, 1 is suppressed, and the call reports the change.
		assertTrue(model.setSuppressedIndices(1, new int[] { 1, 3 }, true, true));
		assertArrayEquals(new int[] { 1 }, model.getSuppressedIndices(1));
		assertArrayEquals(new int[] { 1 }, rec.suppressions.get(0).getSelected(SelectionType.SELECTED));
		assertTrue(model.isSuppressedIndex(1, 1));
		// A suppressed index is not selectable.
		assertFalse(model.isSelectable(1, 1));

		model.clearSuppressedIndices(1);
		assertArrayEquals(new int[0], model.getSuppressedIndices(1));
		// Clearing suppression reaches the listener as a deselection of 1.
		assertArrayEquals(new int[] { 1 }, rec.suppressions.get(1).getDeselected(SelectionType.SELECTED));
	}

	@Test
	void stateAndListenersAreCopiedOnlyBetweenMatchingModels() {
		model.setIndicesConfirmed(2, new int[] { 4 }, true);
		Recorder rec = new Recorder();
		model.addSelectionListener(rec, 2);

		// Same model id and entity ids with a third argument of 0, so the state can be copied.
		SelectionModel same = new SelectionModel(model.getModelId(), model.getEntityIds(), 0);
		assertTrue(same.copyStateFrom(model));
		assertArrayEquals(new int[] { 4 }, same.getConfirmedList(2));
		same.copyListenersFrom(model);
		same.setIndicesConfirmed(2, new int[] { 5 }, true);
		// The copied listener receives the copy's events.
		assertArrayEquals(new int[] { 5 }, rec.last().getSelected(SelectionType.CONFIRMED));

		// A third argument of 1 refuses the copy without throwing.
		assertFalse(new SelectionModel(1, model.getEntityIds(), 1).copyStateFrom(model));
		// Entity ids that differ make the copy throw.
		assertThrows(RuntimeException.class, () -> new SelectionModel(1, new int[] { 3, 2 }, 0).copyStateFrom(model));
	}

	@Test
	void cachedIndicesKeepTheMaskPositions() {
		assertArrayEquals(new int[0], model.getCachedIndices(1));
		model.setCachedIndices(1, new int[] { 20, 21, 22 }, new int[] { 0, 7, 0, 1 });
		assertArrayEquals(new int[] { 20, 21, 22 }, model.getCachedIndices(1));
		// The feature indices are the mask positions with a non-zero value: in {0, 7, 0, 1} those
		// are 1 and 3.
		assertArrayEquals(new int[] { 1, 3 }, model.getFeatureIndices(1));
	}
}
