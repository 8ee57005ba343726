/*
 * Checks how the view model keeps one sub-model per geometry sequence, holding its mesh models,
 * selection dimensions, work planes and GUI view, and which GuiEvents each change sends into got.
 * Tests use either the example host's view model, which registers its own listeners, or a bare
 * ModelManagerImpl with one event manager. The second half checks the reactions to model changes:
 * removed sequences drop their sub-models, new build numbers and work plane property changes reset
 * sub-model flags and the current sub-model without events, and removing the event handlers stops
 * these reactions until they are restored. The fields are instance fields, so under JUnit 5's
 * default per-method lifecycle each test gets a fresh model and an empty event list.
 */
package com.zentaria.guigraphics.sequenceevents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.events.GuiEventManager;
import com.zentaria.guigraphics.guimodel.LocalSubsequenceSubModel;
import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.guigraphics.guimodel.SavePointSubModel;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.guimodel.WorkPlaneSubModel;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.GeomSubsequenceCallFeature;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Sub-model state, and following the model's events. */
class SubModelStateTest {

	private final Model model = Main.buildModel();
	private final GeomSequence geom = model.geom().get("geom1");
	private final MeshSequence mesh = model.mesh().get("mesh1");
	private final List<GuiEvent> got = new ArrayList<>();

	private List<GuiEvent.Type> types() {
		return got.stream().map(GuiEvent::getType).collect(Collectors.toList());
	}

	/** A bare view model of the module, with one event manager recording into got. */
	private ModelManagerImpl bareViewModel() {
		ModelManagerImpl manager = new ModelManagerImpl();
		manager.setModel(model);
		// The event manager is not kept; events from the manager still reach got, so the tests
		// rely on its construction linking it to the manager.
		new GuiEventManager(new DesktopWindow(), manager).addListener(got::add);
		return manager;
	}

	private GeomEventHandler hostViewModel(ExampleHost host) {
		host.getEventManager().addListener(got::add);
		return (GeomEventHandler) host.getViewModel();
	}

	private static void setFlags(SubModel sub) {
		// Every flag is set and the tag made "key", so flags() later shows which of them a reset
		// cleared.
		sub.setSelectable(true);
		sub.setHidden(true);
		sub.setDrawable(true);
		sub.setMarked(true);
		sub.setEditable(true);
		sub.setTag("key");
	}

	/** A work plane of geom with the properties the module reads. */
	private WorkPlaneFeature addPlane(String tag) {
		// The plane's 2D sequence is named after the tag; the four properties start false so that
		// setting showprojection true later is a change.
		WorkPlaneFeature plane = new WorkPlaneFeature(tag, null, new GeomSequence(tag + "seq", 2));
		for (String property : new String[] { "workplane3d", "showcoincident", "showintersection", "showprojection" }) {
			plane.set(property, false);
		}
		geom.feature().add(plane);
		return plane;
	}

	private static String flags(SubModel sub) {
		// Four flags, then a slash, then editable and whether the tag is still "key"; right after
		// setFlags this reads "truetruetruetrue/truetrue".
		return "" + sub.isSelectable() + sub.isHidden() + sub.isDrawable() + sub.isMarked() + "/" + sub.isEditable()
				+ sub.matchesTag("key");
	}

	// ---- sub-model state ----

	@Test
	void switchingGeometryKeepsPreviousAndEachSubModelsMesh() {
		GeomEventHandler viewModel = hostViewModel(new ExampleHost(model));
		GeomSequence geom2 = new GeomSequence("geom2", 2);
		model.geom().add(geom2);
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(mesh);
		SubModel first = viewModel.getCurrentSubModel();
		// geom1 is three-dimensional, so geometry selection starts at 3.
		assertEquals(3, viewModel.getGeomSelectionDimension());
		assertSame(viewModel.getCurrentMeshModel(), first.getSelectedMeshModel());
		got.clear();

		// Setting the same sequences again fires nothing and adds no second mesh model.
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(mesh);
		assertEquals(List.of(), types());
		assertEquals(1, first.getMeshModels().size());

		// geom2 has a sub-model of its own with no mesh, so switching clears the current mesh and
		// keeps the first sub-model as previous.
		viewModel.setCurrentGeomSequence(geom2);
		assertEquals(2, viewModel.getDimension());
		assertSame(first, viewModel.getPreviousSubModel());
		assertNull(viewModel.getCurrentMeshSequence());
		// The host's own listeners add events of their own in between.
		assertEquals(GuiEvent.Type.CURRENTGEOMCHANGED, got.get(0).getType());
		assertSame(geom, got.get(0).getPreviousGeomSequence());
		assertSame(geom2, got.get(0).getGeomSequence());
		// The mesh change comes last, from mesh to none.
		GuiEvent meshChanged = got.get(got.size() - 1);
		assertEquals(GuiEvent.Type.CURRENTMESHCHANGED, meshChanged.getType());
		assertSame(mesh, meshChanged.getOldMeshSequence());
		assertNull(meshChanged.getMeshSequence());

		// Going back restores the mesh remembered by geom1's sub-model; both sub-models are kept.
		viewModel.setCurrentGeomSequence(geom);
		assertSame(mesh, viewModel.getCurrentMeshSequence());
		assertEquals(2, viewModel.getSubModels().size());

		viewModel.setCurrentMeshSequence(null);
		assertNull(viewModel.getCurrentMeshModel());
		assertSame(mesh, got.get(got.size() - 1).getOldMeshSequence());

		viewModel.setCurrentGeomSequence(geom2);
		SubModel second = viewModel.getCurrentSubModel();
		// With no geometry, the dimension falls back to 3, geometry selection to -1 and draw
		// selection to OBJECT.
		viewModel.setCurrentGeomSequence(null);
		assertNull(viewModel.getCurrentSubModel());
		assertSame(second, viewModel.getPreviousSubModel());
		assertEquals(3, viewModel.getDimension());
		assertEquals(-1, viewModel.getGeomSelectionDimension());
		assertEquals(SelectionLevel.OBJECT, viewModel.getDrawSelectionDimension());
	}

	@Test
	void selectionLevelsAndViewNotifyUnlessMuted() {
		ModelManagerImpl viewModel = bareViewModel();
		viewModel.setCurrentGeomSequence(geom);
		got.clear();

		// The repeated 2 fires nothing, and -1 changes the value but fires nothing either; the
		// event for 2 carries FACE.
		viewModel.setGeomSelectionDimension(2);
		viewModel.setGeomSelectionDimension(2);
		viewModel.setGeomSelectionDimension(-1);
		viewModel.setDrawSelectionLevel(SelectionLevel.EDG);
		viewModel.setDrawSelectionLevel(SelectionLevel.EDG);
		assertEquals(List.of(GuiEvent.Type.GEOMSELECTIONDIMENSIONCHANGED, GuiEvent.Type.DRAWSELECTIONDIMENSIONCHANGED),
				types());
		assertEquals(SelectionLevel.FACE, got.get(0).getSelectionDimension());
		assertEquals(SelectionLevel.EDG, got.get(1).getSelectionDimension());
		assertEquals(-1, viewModel.getGeomSelectionDimension());

		// Only draw views reach the sub-model.
		viewModel.setGuiView(GuiViewType.DRAWSKETCH);
		viewModel.setGuiView(GuiViewType.GEOM);
		assertEquals(GuiViewType.DRAWSKETCH, viewModel.getCurrentSubModel().getViewType());
		assertEquals(GuiViewType.GEOM, got.get(got.size() - 1).getGuiView());
		assertEquals(GuiViewType.DRAWSKETCH, got.get(got.size() - 1).getOldGuiView());

		got.clear();
		// While muted, values still change but no event is sent.
		viewModel.mute();
		viewModel.setGeomSelectionDimension(1);
		viewModel.setDrawSelectionLevel(SelectionLevel.FACE);
		viewModel.setGuiView(GuiViewType.MESH);
		viewModel.setCurrentGeomSequence(null);
		assertEquals(List.of(), types());
		assertEquals(GuiViewType.MESH, viewModel.getGuiView());
		viewModel.unmute();
		// After unmuting, setting the geometry again fires geometry and mesh changes, and
		// dimension 0 carries VTX.
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setGeomSelectionDimension(0);
		assertEquals(List.of(GuiEvent.Type.CURRENTGEOMCHANGED, GuiEvent.Type.CURRENTMESHCHANGED,
				GuiEvent.Type.GEOMSELECTIONDIMENSIONCHANGED), types());
		assertEquals(SelectionLevel.VTX, got.get(2).getSelectionDimension());
	}

	@Test
	void workPlanesAreRememberedAsCurrentAndLast() {
		ModelManagerImpl viewModel = bareViewModel();
		WorkPlaneFeature plane = new WorkPlaneFeature("wp1", null, new GeomSequence("wp1seq", 2));
		geom.feature().add(plane);
		GeomSequence flat = new GeomSequence("geom2", 2);
		model.geom().add(flat);

		// The first call fires the last-plane event before the current-plane one; the repeated
		// call fires nothing.
		viewModel.setCurrentWorkPlane(plane);
		viewModel.setCurrentWorkPlane(plane);
		assertEquals(List.of(GuiEvent.Type.LASTWORKPLANECHANGED, GuiEvent.Type.CURRENTWORKPLANECHANGED), types());
		assertSame(plane, viewModel.getCurrentWorkPlane());
		assertSame(plane, viewModel.getLastWorkPlane());

		// Clearing the current plane keeps it as the last plane.
		viewModel.setCurrentWorkPlane(null);
		assertNull(viewModel.getCurrentWorkPlane());
		assertSame(plane, viewModel.getLastWorkPlane());
		assertEquals(GuiEvent.Type.CURRENTWORKPLANECHANGED, types().get(2));

		// flat does not hold the plane, so the last plane is cleared; with geom, which does, it
		// reads as the plane again.
		viewModel.resetLastWorkPlane(flat);
		assertNull(viewModel.getLastWorkPlane());
		viewModel.resetLastWorkPlane(geom);
		assertSame(plane, viewModel.getLastWorkPlane());
	}

	@Test
	void subModelKindFollowsTheSequence() {
		ModelManagerImpl viewModel = bareViewModel();
		GeomSequence planeSeq = new GeomSequence("wp1seq", 2);
		geom.feature().add(new WorkPlaneFeature("wp1", null, planeSeq));
		GeomSequence local = new GeomSequence("sub1", 3);
		geom.feature().add(new GeomSubsequenceCallFeature("call1", null, local));
		Model savePoint = new Model("sp1", model);
		GeomSequence saved = new GeomSequence("geom1", 3);
		savePoint.geom().add(saved);

		// Making a plane's sequence current also creates the sub-model of geom, the sequence
		// owning the plane, first in the list, as the plane sub-model's parent.
		viewModel.setCurrentGeomSequence(planeSeq);
		SubModel plane = viewModel.getCurrentSubModel();
		assertInstanceOf(WorkPlaneSubModel.class, plane);
		assertSame(planeSeq, viewModel.getCurrentGeomSequence());
		SubModel parent = viewModel.getSubModels().get(0);
		assertSame(geom, parent.getGeomSequence());
		assertSame(parent, plane.getParentSubModel());
		assertEquals(2, viewModel.getGeomSelectionDimension());

		viewModel.setCurrentGeomSequence(local);
		assertInstanceOf(LocalSubsequenceSubModel.class, viewModel.getCurrentSubModel());
		assertSame(parent, viewModel.getCurrentSubModel().getParentSubModel());
		assertSame(local, viewModel.getCurrentGeomSequence());

		// The save-point sequence shares geom1's tag but still gets its own sub-model, making
		// four: geom, plane, local and saved.
		viewModel.setCurrentGeomSequence(saved);
		SavePointSubModel savedSub = (SavePointSubModel) viewModel.getCurrentSubModel();
		assertEquals("sp1", savedSub.getModelTag());
		assertSame(saved, viewModel.getCurrentGeomSequence());
		assertEquals(4, viewModel.getSubModels().size());
		assertNull(parent.getParentSubModel());
		// a save-point sequence that is no GeomSequence gets its sub-model too
		IGeomSequence other = (IGeomSequence) Proxy.newProxyInstance(IGeomSequence.class.getClassLoader(),
				new Class<?>[] { IGeomSequence.class }, (p, m, a) -> m.invoke(saved, a));
		viewModel.setCurrentGeomSequence(other);
		assertInstanceOf(SavePointSubModel.class, viewModel.getCurrentSubModel());
		assertEquals(5, viewModel.getSubModels().size());
	}

	// ---- following the model's events ----

	@Test
	void removingMeshAndGeometryFromTheModelDropsTheirSubModels() {
		ExampleHost host = new ExampleHost(model);
		GeomEventHandler viewModel = hostViewModel(host);
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(mesh);
		SubModel sub = viewModel.getCurrentSubModel();
		SelectionManager selection = host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME);
		// The id of the selection model active for geom1 is kept, to check that removing the
		// geometry drops it.
		int selectionId = selection.getActiveModel().getModelId();
		assertNotNull(selection.getModel(selectionId));

		// Removing the mesh from the model empties the sub-model's mesh models; removing the
		// geometry drops the sub-model and its selection model.
		model.mesh().remove(mesh);
		assertEquals(0, sub.getMeshModels().size());

		model.geom().remove(geom);
		assertFalse(viewModel.getSubModels().contains(sub));
		assertNull(selection.getModel(selectionId));
	}

	@Test
	void buildsResetTheSubModelStateWithoutEvents() {
		GeomEventHandler viewModel = hostViewModel(new ExampleHost(model));
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(mesh);
		SubModel sub = viewModel.getCurrentSubModel();
		MeshModel meshModel = viewModel.getCurrentMeshModel();
		meshModel.setSelected(true);
		setFlags(sub);
		got.clear();

		// A new mesh build deselects the mesh model and clears the current mesh, while the
		// sub-model stays current.
		mesh.setBuildNumber(2);
		assertFalse(meshModel.isSelected());
		assertNull(viewModel.getCurrentMeshModel());
		assertSame(sub, viewModel.getCurrentSubModel());

		// A new final build number clears only editable and the tag, but still drops the current
		// sub-model, with no event.
		geom.setBuildNumberFin(2);
		assertEquals("truetruetruetrue/falsefalse", flags(sub));
		assertNull(viewModel.getCurrentSubModel());
		assertEquals(List.of(), types());

		viewModel.setCurrentGeomSequence(geom);
		setFlags(sub);
		got.clear();
		// A new build number clears every flag and the current sub-model, again silently.
		geom.setBuildNumber(2);
		assertEquals("falsefalsefalsefalse/falsefalse", flags(sub));
		assertNull(viewModel.getCurrentSubModel());
		assertEquals(List.of(), types());

		// Unmuted again afterwards.
		viewModel.setGuiView(GuiViewType.GEOM);
		// The view change fires again, so events are not left muted after the reset.
		assertEquals(List.of(GuiEvent.Type.GUIVIEWCHANGED), types());
	}

	@Test
	void workPlaneBuildsAndRenderingChangesResetPlaneAndOwner() {
		WorkPlaneFeature oldPlane = addPlane("wp1");
		GeomEventHandler viewModel = hostViewModel(new ExampleHost(model));
		// A plane added after the handlers were set up is followed too.
		WorkPlaneFeature newPlane = addPlane("wp2");

		// Each plane's 2D sequence is made current first so that its sub-model and owner exist.
		for (WorkPlaneFeature plane : new WorkPlaneFeature[] { oldPlane, newPlane }) {
			viewModel.setCurrentGeomSequence(plane.getSequence2D());
			SubModel planeSub = viewModel.getCurrentSubModel();
			SubModel owner = planeSub.getParentSubModel();
			setFlags(planeSub);
			setFlags(owner);
			// Rebuilding the plane's sequence clears every flag of its sub-model and drops the
			// current sub-model.
			plane.getSequence2D().setBuildNumber(3);
			assertEquals("falsefalsefalsefalse/falsefalse", flags(planeSub), plane.tag());
			assertNull(viewModel.getCurrentSubModel());

			setFlags(planeSub);
			viewModel.setCurrentGeomSequence(geom);
			// Showing projections clears the plane sub-model's first four flags but keeps editable
			// and the tag, and clears every flag of the owner.
			plane.set("showprojection", true);
			assertEquals("falsefalsefalsefalse/truetrue", flags(planeSub), plane.tag());
			assertEquals("falsefalsefalsefalse/falsefalse", flags(owner), plane.tag());
			assertNull(viewModel.getCurrentSubModel());
		}
	}

	@Test
	void removedHandlersIgnoreModelEventsUntilRestored() {
		WorkPlaneFeature plane = addPlane("wp1");
		GeomSequence planeSeq = plane.getSequence2D();
		GeomEventHandler viewModel = hostViewModel(new ExampleHost(model));
		viewModel.setCurrentGeomSequence(planeSeq);
		SubModel planeSub = viewModel.getCurrentSubModel();
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(mesh);
		SubModel sub = viewModel.getCurrentSubModel();
		setFlags(sub);
		setFlags(planeSub);
		viewModel.getCurrentMeshModel().setSelected(true);

		// With the handlers removed, none of these model changes touches the view model: the
		// current sub-model, the selected mesh model, the mesh list and every flag stay as set.
		viewModel.removeEventHandlers();
		mesh.setBuildNumber(2);
		geom.setBuildNumber(2);
		geom.setBuildNumberFin(2);
		planeSeq.setBuildNumber(2);
		plane.set("showprojection", true);
		addPlane("wp2").getSequence2D().setBuildNumber(2);
		model.mesh().remove(mesh);
		assertSame(sub, viewModel.getCurrentSubModel());
		assertTrue(viewModel.getCurrentMeshModel().isSelected());
		assertEquals(1, sub.getMeshModels().size());
		assertEquals("truetruetruetrue/truetrue", flags(sub));
		assertEquals("truetruetruetrue/truetrue", flags(planeSub));

		viewModel.restoreEventHandlers();
		// Once restored, a geometry build resets the sub-model as before.
		geom.setBuildNumber(3);
		assertNull(viewModel.getCurrentSubModel());
		assertEquals("falsefalsefalsefalse/falsefalse", flags(sub));
	}
}
