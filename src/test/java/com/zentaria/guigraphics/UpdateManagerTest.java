/*
 * Checks how the update manager keeps the example host's scenes and selection models in step with
 * GUI events, and how view hide settings suppress objects and entities. Setup builds the model and
 * host, keeps the view model, main axis view, selection manager and update manager, and derives
 * the draw ids of blk1 and blk2. Tests switch GUI views and current sequences or call the update
 * manager directly. They then read the calls a scene logged through calls(), and the selection
 * manager's models, suppressed indices and modified ids. The first half covers rendering and
 * selection carry-over; the second covers hide objects, hide status and suspension.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.*;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.AbstractGuiUpdateManager.RestoreSelection;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.HideDraw;
import com.zentaria.model.dbimodel.HideGeom;
import com.zentaria.model.dbimodel.HideMesh;
import com.zentaria.model.dbimodel.MESH_TYPES;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.operations.GeomOperationStandIn;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.util.renderer.SceneCategoryType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The update manager keeps the canvas in step with GUI events and hides objects. */
class UpdateManagerTest {

	private Model model;
	private GeomSequence geom;
	private ExampleHost host;
	private GeomEventHandler viewModel;
	private ExampleAxisView view;
	private SelectionManager selection;
	private AbstractGuiUpdateManager updates;
	private View view1;
	/**
	 * id1 and id2 are twice the objects' own ids; the draw scene and the registry use these
	 * doubled ids for the two blocks, as the first test shows.
	 */
	private int id1;
	private int id2;

	@BeforeEach
	void setUp() {
		model = Main.buildModel();
		geom = model.geom().get("geom1");
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		view = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		selection = host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME);
		updates = host.getUpdateManager();
		view1 = model.view().get("view1");
		id1 = 2 * object("blk1").getObjectID();
		id2 = 2 * object("blk2").getObjectID();
	}

	private GeomObject object(String tag) {
		return geom.feature(tag).object(tag);
	}

	/** The draw view of geom1 with both blocks drawn, as the model reports them when built. */
	private void drawBothObjects() {
		viewModel.setGuiView(GuiViewType.DRAW);
		viewModel.setCurrentGeomSequence(geom);
		// Both objects are reported with each flag true, as when the model is built, which draws
		// them and registers their selection models.
		updates.renderGeomUpdate(geom, new int[] { object("blk1").getObjectID(), object("blk2").getObjectID() },
				new boolean[] { true, true });
	}

	/**
	 * Keeps calls to any of the named methods, matched as ": name(", and cuts everything before ":
	 * " so each entry reads name(args).
	 */
	private List<String> calls(SceneCategoryType type, String... names) {
		return view.getSceneGraphManager().getScene(type).getScene().getCalls().stream()
				.filter(c -> List.of(names).stream().anyMatch(n -> c.contains(": " + n + "(")))
				.map(c -> c.substring(c.indexOf(": ") + 2)).collect(Collectors.toList());
	}

	/**
	 * Lets expected id arrays, including an empty one, be written as ids(...).
	 */
	private static int[] ids(int... ids) {
		return ids;
	}

	// ---- keeping the canvas in step ----

	@Test
	void renderGeomUpdateDrawsChangedObjectsAndRegistersTheirSelectionModels() {
		drawBothObjects();

		// Both objects are first removed together and then added one by one in the order passed.
		assertEquals(List.of("removeObjects([" + id1 + ", " + id2 + "], \"\")", "addObject(" + id1 + ", \"\")",
				"addObject(" + id2 + ", \"\")"), calls(SceneCategoryType.DRAW, "removeObjects", "addObject"));
		int[] registered = selection.getRegistry().getIdsOfSequence(geom, DrawTopo.GEOM);
		// Sorted so the check does not depend on the order the registry returns ids in.
		Arrays.sort(registered);
		assertArrayEquals(ids(Math.min(id1, id2), Math.max(id1, id2)), registered);
		// The blk2 model holds the per-dimension counts the blocks are created with.
		assertArrayEquals(new int[] { 8, 12, 6, 1 }, selection.getModel(id2).getEntityIds());
	}

	@Test
	void drawViewFirstUpdatesWithoutChangesThenRedrawsEveryObjectAndRaisesTheLevelToObject() {
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		// The level is set while still in the geometry view, before the first switch to DRAW.
		viewModel.setDrawSelectionLevel(SelectionLevel.VTX_AND_EDG);

		viewModel.setGuiView(GuiViewType.DRAW);
		// The first switch to DRAW adds no objects but raises the level to OBJECT.
		assertEquals(List.of(), calls(SceneCategoryType.DRAW, "addObject"));
		assertEquals(SelectionLevel.OBJECT, viewModel.getDrawSelectionDimension());

		viewModel.setGuiView(GuiViewType.GEOM);
		// Leaving DRAW and entering it again draws both objects.
		viewModel.setGuiView(GuiViewType.DRAW);
		assertEquals(List.of("addObject(" + id1 + ", \"\")", "addObject(" + id2 + ", \"\")"),
				calls(SceneCategoryType.DRAW, "addObject"));
	}

	@Test
	void otherViewsAreIgnoredAndWorkPlaneEventsBecomeRenderEvents() {
		viewModel.setGuiView(GuiViewType.DRAW);
		viewModel.setCurrentGeomSequence(geom);
		GuiEvent post = new GuiEvent(host.getDesktop(), GuiEvent.Type.GUIVIEWCHANGED);
		post.setGuiView(GuiViewType.POST);
		post.setOldGuiView(GuiViewType.DRAW);
		updates.handleGuiEvent(post);
		// A change to POST is ignored, so the last view type stays DRAW.
		assertEquals(GuiViewType.DRAW, updates.lastGuiViewType);

		RenderWorkPlane plane = new RenderWorkPlane(new double[3], new double[][] { { 1, 0, 0 }, { 0, 1, 0 } });
		host.getEventManager().fireAddWorkPlane(plane);
		host.getEventManager().fireClearWorkPlane(GuiViewType.DRAW);
		// Adding and then clearing a plane gives addWorkPlane, updateWorkPlane with the plane, and
		// removeWorkPlane, all named workplane1.
		assertEquals(List.of("addWorkPlane(\"workplane1\")", "updateWorkPlane(\"workplane1\", " + plane + ", \"workplane1\")",
				"removeWorkPlane(\"workplane1\")"), calls(SceneCategoryType.DRAW, "addWorkPlane", "updateWorkPlane", "removeWorkPlane"));
		// a 3D work plane feature built the example's way renders the plane its operation holds
		WorkPlaneFeature wp = new WorkPlaneFeature("wp1", new GeomOperationStandIn(null, false, false, plane), new GeomSequence("wpgeom", 2));
		wp.set("workplane3d", true);
		geom.feature().add(wp);
		// Updating the work plane's 2D sequence sends the plane its operation holds as the second
		// updateWorkPlane call.
		updates.renderGeomUpdate(wp.getSequence2D(), new int[0], new boolean[0]);
		assertEquals("updateWorkPlane(\"workplane1\", " + plane + ", \"workplane1\")", calls(SceneCategoryType.DRAW, "updateWorkPlane").get(1));
	}

	@Test
	void sketchViewKeepsUnchangedSketchObjectsAndReplacesTheRest() {
		viewModel.setGuiView(GuiViewType.DRAWSKETCH);
		viewModel.setCurrentGeomSequence(geom);
		int[] sketchIds = selection.getRegistry().getIdsOfSequence(geom, DrawTopo.SKETCH);
		// Entering DRAWSKETCH registers one sketch object per block and sets the level to
		// VTX_AND_EDG.
		assertEquals(2, sketchIds.length);
		assertArrayEquals(new int[] { 8, 12, 6, 1 }, selection.getModel(sketchIds[1]).getEntityIds());
		assertEquals(SelectionLevel.VTX_AND_EDG, viewModel.getDrawSelectionDimension());

		GeomFeature block3 = new GeomFeature("blk3", "Block", null);
		geom.feature().add(block3);
		block3.addObject(new GeomObject("blk3", new int[] { 8, 12, 6, 1 }, new int[] { 3 }));
		geom.feature().remove(geom.feature("blk2"));
		// blk3 is added and blk2 removed before the sketch update.
		updates.renderSketchUpdate(geom);

		int[] now = selection.getRegistry().getIdsOfSequence(geom, DrawTopo.SKETCH);
		assertEquals(2, now.length);
		// The first sketch id survives, the second now belongs to blk3, and the old second id has
		// no model left.
		assertEquals(sketchIds[0], now[0]);
		assertEquals(now[1], selection.getRegistry().findObjectId(block3.object("blk3"), DrawTopo.SKETCH));
		assertNull(selection.getModel(sketchIds[1]));
	}

	@Test
	void renderGeomSequenceKeepsFittingModelsUnlessToldNeverAndSkipsUnknownSequences() {
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		SelectionModel before = selection.getActiveModel();
		// Selects domain index 1 so the tests below can see whether the selection survives.
		before.setIndexSelected(3, 1, true);

		updates.renderGeomSequence(GuiViewType.GEOM, geom, false, null, RestoreSelection.AUTO);
		// AUTO keeps the same model and its selection.
		assertSame(before, selection.getActiveModel());
		assertArrayEquals(new int[] { 1 }, before.getSelectedList(3));

		updates.renderGeomSequence(GuiViewType.GEOM, geom, false, null, RestoreSelection.NEVER);
		SelectionModel rebuilt = selection.getActiveModel();
		// NEVER builds a new model with geom's entity counts and nothing selected; the GEOM scene
		// has logged three addObject calls by now.
		assertNotSame(before, rebuilt);
		assertArrayEquals(geom.getNEntities(), rebuilt.getEntityIds());
		assertArrayEquals(new int[0], rebuilt.getSelectedList(3));
		assertEquals(3, calls(SceneCategoryType.GEOM, "addObject").size());

		GeomSequence other = new GeomSequence("geom2", 3);
		model.geom().add(other);
		updates.renderGeomSequence(GuiViewType.GEOM, other, false, null, RestoreSelection.AUTO);
		// Rendering geom2, which is not the current sequence, adds no objects, so the count stays
		// 3.
		assertEquals(3, calls(SceneCategoryType.GEOM, "addObject").size());
	}

	@Test
	void meshIsRenderedOnlyInMeshViewsAndAnUnbuiltMeshIsOnlyCleared() {
		// A mesh event outside the mesh views renders nothing; entering MESH or a new current
		// mesh there clears and adds the mesh.
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		MeshSequence mesh = model.mesh().get("mesh1");
		viewModel.setCurrentMeshSequence(mesh);
		assertEquals(List.of(), calls(SceneCategoryType.GEOM, "clearMesh", "addMeshCollection"));

		viewModel.setGuiView(GuiViewType.MESH);
		List<String> meshCalls = calls(SceneCategoryType.GEOM, "clearMesh", "addMeshCollection");
		// Entering MESH first clears the mesh and then adds the collection.
		assertEquals(2, meshCalls.size());
		assertEquals("clearMesh()", meshCalls.get(0));
		assertTrue(meshCalls.get(1).startsWith("addMeshCollection("));

		MeshSequence other = new MeshSequence("mesh2", geom, MESH_TYPES.STANDARD);
		model.mesh().add(other);
		// With build number 1 the new mesh counts as built, so making it current in MESH adds a
		// second clear-and-add pair, four calls in all.
		other.setBuildNumber(1);
		viewModel.setCurrentMeshSequence(other);
		assertEquals(4, calls(SceneCategoryType.GEOM, "clearMesh", "addMeshCollection").size());

		// With build number 0 the mesh is only cleared: the fifth call is clearMesh and no
		// collection follows.
		other.setBuildNumber(0);
		updates.renderMeshSequence(other, false);
		assertEquals("clearMesh()", calls(SceneCategoryType.GEOM, "clearMesh", "addMeshCollection").get(4));
		assertEquals(5, calls(SceneCategoryType.GEOM, "clearMesh", "addMeshCollection").size());
	}

	@Test
	void selectionIsCarriedBetweenTheGeometryAndTheMeshView() {
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(model.mesh().get("mesh1"));
		SelectionModel geomModel = selection.getActiveModel();
		geomModel.setIndexSelected(3, 1, true);

		viewModel.setGuiView(GuiViewType.MESH);
		SelectionModel meshModel = selection.getActiveModel();
		// The mesh view gets its own model, which already has domain 1 selected from the geometry
		// view.
		assertNotSame(geomModel, meshModel);
		assertArrayEquals(new int[] { 1 }, meshModel.getSelectedList(3));
		meshModel.setIndexSelected(3, 0, true);

		viewModel.setGuiView(GuiViewType.GEOM);
		// Domain 0 selected in the mesh view is added to the geometry model on the way back,
		// giving 0 and 1.
		assertArrayEquals(new int[] { 0, 1 }, geomModel.getSelectedList(3));

		// the combined view is a mesh view: going on to the plain mesh view keeps the mesh selection
		viewModel.setGuiView(GuiViewType.MESHGEOM);
		meshModel.setIndexSelected(3, 0, false);
		viewModel.setGuiView(GuiViewType.MESH);
		// Domain 0 deselected in MESHGEOM stays deselected when going on to MESH.
		assertArrayEquals(new int[] { 1 }, meshModel.getSelectedList(3));
	}

	@Test
	void leavingASequenceClearsItsRenderAndOnlyA2dSubModelClearsTheSketch() {
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		SubModel first = viewModel.getCurrentSubModel();
		GeomSequence flat = new GeomSequence("geom2", 2);
		model.geom().add(flat);

		viewModel.setCurrentGeomSequence(flat);
		// Switching to the 2D sequence makes the first sub model undrawable and clears the draw
		// scene, but not the sketch scene.
		assertFalse(first.isDrawable());
		assertEquals(List.of("clear(\"\")"), calls(SceneCategoryType.DRAW, "clear"));
		assertEquals(List.of(), calls(SceneCategoryType.DRAW_SKETCH, "clear"));

		updates.clearSubModelRender(viewModel.getCurrentSubModel());
		// Clearing the 2D sub model's render clears the sketch scene.
		assertEquals(List.of("clear()"), calls(SceneCategoryType.DRAW_SKETCH, "clear"));

		viewModel.setCurrentGeomSequence(geom);
		// Returning to geom1 adds its two objects to the GEOM scene again.
		assertEquals(2, calls(SceneCategoryType.GEOM, "addObject").size());
	}

	// ---- hiding ----

	private HideDraw hide(String tag, int dim, String objectTag, int... entities) {
		// dim -1 with no entities hides the whole object; otherwise the entities are numbers of
		// that dimension.
		HideDraw hide = new HideDraw(tag, DrawTopo.GEOM, dim);
		hide.add(object(objectTag), entities);
		return hide;
	}

	@Test
	void addingAHideObjectToTheViewSuppressesTheObject() {
		drawBothObjects();

		// Adding to view1's list is enough: the manager listens, marks id2 as modified and sends a
		// Suppressed mark for it.
		view1.hideObjects().add(hide("hide1", -1, "blk2"));

		assertArrayEquals(ids(id2), selection.getModifiedIds());
		assertTrue(calls(SceneCategoryType.DRAW, "markObjectsUpdate")
				.contains("markObjectsUpdate(Suppressed, true, [" + id2 + "], \"\")"));
	}

	@Test
	void hideStatusDecidesWhichObjectsAreSuppressed() {
		drawBothObjects();
		HideDraw hide = hide("hide1", -1, "blk2");
		view1.hideObjects().add(hide);

		view1.set("hidestatus", "showonlyhidden");
		// showonlyhidden inverts the set, so id1 is suppressed; ignore suppresses nothing, hide
		// brings id2 back, and an inactive hide object suppresses nothing.
		assertArrayEquals(ids(id1), selection.getModifiedIds());
		view1.set("hidestatus", "ignore");
		assertArrayEquals(ids(), selection.getModifiedIds());
		view1.set("hidestatus", "hide");
		assertArrayEquals(ids(id2), selection.getModifiedIds());
		hide.setActive(false);
		assertArrayEquals(ids(), selection.getModifiedIds());
	}

	@Test
	void entityHidingSkipsTheHideObjectBeingEditedAndKeepsWhatItListsVisible() {
		drawBothObjects();
		view1.hideObjects().add(hide("hide1", 2, "blk1", 1, 2));
		HideDraw edited = hide("hide2", 2, "blk1", 1, 3);
		view1.hideObjects().add(edited);
		// Face numbers 1, 2 and 1, 3 become indices 0, 1 and 0, 2, so the union is 0, 1, 2; entity
		// hiding marks no object as modified.
		assertArrayEquals(new int[] { 0, 1, 2 }, selection.getModel(id1).getSuppressedIndices(2));
		assertArrayEquals(ids(), selection.getModifiedIds());

		updates.setHideDraw(edited);
		// With hide2 being edited, its faces 0 and 2 stay visible, so only index 1 of hide1's 0
		// and 1 is suppressed.
		assertArrayEquals(new int[] { 1 }, selection.getModel(id1).getSuppressedIndices(2));

		updates.clearHideObjects();
		// clearHideObjects leaves the suppression as it is until refreshHiddenSelection returns
		// true and recomputes it with both hide objects.
		assertArrayEquals(new int[] { 1 }, selection.getModel(id1).getSuppressedIndices(2));
		assertTrue(updates.refreshHiddenSelection());
		assertArrayEquals(new int[] { 0, 1, 2 }, selection.getModel(id1).getSuppressedIndices(2));

		view1.set("hidestatus", "showonlyhidden");
		assertArrayEquals(ids(id2), selection.getModifiedIds());
		// blk2 is listed by no hide object, so it is suppressed whole; of blk1's faces 0 to 5 the
		// unlisted 3, 4 and 5 are suppressed.
		assertArrayEquals(new int[] { 3, 4, 5 }, selection.getModel(id1).getSuppressedIndices(2));
	}

	@Test
	void nothingIsHiddenWhileHidingIsSuspended() {
		// With nothing drawn, the refresh reports false.
		assertFalse(updates.refreshHiddenSelection());
		drawBothObjects();
		updates.setHidingSuspended(true);
		view1.hideObjects().add(hide("hide1", -1, "blk2"));
		// While suspended, adding a hide object suppresses nothing.
		assertArrayEquals(ids(), selection.getModifiedIds());

		updates.setHidingSuspended(false);
		// Resuming alone does not apply it; the refresh returns true and then id2 is suppressed.
		assertTrue(updates.refreshHiddenSelection());
		assertArrayEquals(ids(id2), selection.getModifiedIds());
	}

	@Test
	void geometryViewHidesEntitiesAndShowOnlyHiddenKeepsTheirBoundariesVisible() {
		object("blk1").setAdj(2, 1, 1, new int[] { 1, 2 });
		object("blk1").setAdj(3, 2, 1, new int[] { 1, 2, 3, 4, 5, 6 });
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		HideGeom hidden = new HideGeom("hideent1", geom, 2, new int[] { 1, 3 });
		view1.hideEntities().add(hidden);
		SelectionModel active = selection.getActiveModel();
		// Face numbers 1 and 3 become indices 0 and 2.
		assertArrayEquals(new int[] { 0, 2 }, active.getSuppressedIndices(2));

		view1.set("hidestatus", "showonlyhidden");
		assertArrayEquals(new int[] { 1 }, active.getSuppressedIndices(3));
		// Only faces 0 and 2 stay visible; domain index 1 is suppressed, and of the edges 22 are
		// suppressed while edge index 1 stays visible.
		assertArrayEquals(new int[] { 1, 3, 4, 5, 6, 7, 8, 9, 10, 11 }, active.getSuppressedIndices(2));
		assertEquals(22, active.getSuppressedIndices(1).length);
		assertFalse(active.isSuppressedIndex(1, 1));

		view1.set("hidestatus", "ignore");
		for (int dim = 0; dim <= 3; dim++) {
			// ignore clears the suppression in every dimension from 0 to 3.
			assertArrayEquals(new int[0], active.getSuppressedIndices(dim));
		}

		view1.set("hidestatus", "hide");
		assertArrayEquals(new int[] { 0, 2 }, active.getSuppressedIndices(2));
		updates.setHideGeom(hidden);
		// With the hide object set as the one being edited, it is skipped and no face is
		// suppressed.
		assertArrayEquals(new int[0], active.getSuppressedIndices(2));
	}

	@Test
	void meshHidingAppliesOnlyInMeshViews() {
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		HideMesh hidden = new HideMesh("hidemesh1", geom, 2, new int[] { 2, 99 });
		view1.hideMesh().add(hidden);
		// In the geometry view the mesh hide object suppresses nothing.
		assertArrayEquals(new int[0], selection.getActiveModel().getSuppressedIndices(2));

		viewModel.setCurrentMeshSequence(model.mesh().get("mesh1"));
		viewModel.setGuiView(GuiViewType.MESH);
		// In MESH, number 2 becomes index 1 and 99 does not appear in the result.
		assertArrayEquals(new int[] { 1 }, selection.getActiveModel().getSuppressedIndices(2));
		updates.setHideMesh(hidden);
		// With the hide object set as the one being edited, the suppression is empty again.
		assertArrayEquals(new int[0], selection.getActiveModel().getSuppressedIndices(2));
	}

	@Test
	void viewsAddedLaterAreListenedTo() {
		drawBothObjects();
		View view2 = new View("view2", 3, geom);
		model.view().add(view2);
		// The new view is made current, so its hide objects rather than view1's apply.
		view2.setCurrent(true);
		view2.set("hidestatus", "hide");

		view2.hideObjects().add(hide("hide1", -1, "blk1"));
		// The hide object added to view2 after it joined the model suppresses blk1.
		assertArrayEquals(ids(id1), selection.getModifiedIds());
	}
}
