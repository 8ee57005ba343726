/*
 * Exercises the GUI state adapters of an example host and the template that applies a feature's
 * GuiInfo to it. Each test gets a fresh instance, so the field initializers rebuild the model from
 * Main.buildModel, add a 2D geometry, and wrap the model in an ExampleHost whose view model the
 * tests drive directly through its setters. The applier tests register listeners that collect GUI
 * events and style events into two lists. They then run a GuiStateApplier subclass that records
 * each overridden step by name. Assertions compare the step order, the delivered event types and
 * the style flags with what each GuiInfo should produce.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.ExampleStateApplier;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionSettings;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.ContextInfo;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.edit.util.IFeatureDataProvider;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataEvent.StyleEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The GUI state adapters, and applying a feature's GUI info. */
class GuiStateTest {

	private static final String AXIS = ExampleAxisView.MAIN_AXIS_NAME;

	private final Model model = Main.buildModel();
	private final GeomSequence geom = model.geom().get("geom1");
	private final MeshSequence mesh = model.mesh().get("mesh1");
	/**
	 * Declared after model so the model is already set when addFlat runs, and before host so the
	 * host is created over a model that already holds geom2.
	 */
	private final GeomSequence flat = addFlat();
	private final ExampleHost host = new ExampleHost(model);
	/**
	 * The tests choose the host's current geometry, mesh, view type, view dimension and work plane
	 * through this handler.
	 */
	private final GeomEventHandler viewModel = (GeomEventHandler) host.getViewModel();
	/**
	 * Both lists stay empty until applier() registers the listeners that fill them.
	 */
	private final List<GuiEvent> got = new ArrayList<>();
	private final List<StyleDataEvent> styles = new ArrayList<>();

	/**
	 * Adds a geometry of dimension 2 as the 2D counterpart of the 3D geom1; the model info reports
	 * spatial dimension 2 for it.
	 */
	private GeomSequence addFlat() {
		GeomSequence g = new GeomSequence("geom2", 2);
		model.geom().add(g);
		return g;
	}

	/**
	 * Builds a work plane on geom1 with all four flags off, then sets workplane3d alone, so calls
	 * differ only in that flag; the view dimension test reads false as "2" and true as "3".
	 */
	private WorkPlaneFeature addPlane(boolean threeD) {
		WorkPlaneFeature plane = new WorkPlaneFeature("wp1", null, new GeomSequence("wp1seq", 2));
		for (String property : new String[] { "workplane3d", "showcoincident", "showintersection", "showprojection" }) {
			plane.set(property, false);
		}
		plane.set("workplane3d", threeD);
		geom.feature().add(plane);
		return plane;
	}

	// ---- GUI state adapters ----

	@Test
	void modelInfoOfTheAxisReportsTheCurrentSubModel() {
		viewModel.setCurrentGeomSequence(geom);
		viewModel.setCurrentMeshSequence(mesh);
		// The info is fetched once and queried again after the current geometry changes, so each
		// call reads the host's current state rather than a snapshot.
		GuiModelInfo info = host.getModelInfo(AXIS);

		assertSame(geom, info.getGeomSequence());
		assertSame(mesh, info.getMeshSequence());
		assertSame(model.view().get("view1"), info.getViewFor(geom));
		assertEquals(3, info.getSpatialDim());
		assertEquals(3, info.getMaxDim());
		assertEquals(3, info.getSelectionDim());
		assertEquals(SelectionLevel.OBJECT, info.getSelectionLevel());
		// A selection dimension set through the info is seen by the view model, so both share one
		// value.
		info.setSelectionDim(1);
		assertEquals(1, viewModel.getGeomSelectionDimension());
		info.setEnabled(true);
		assertTrue(info.isSelectionEnabled());

		// Switching to the 2D geometry drops both dimensions to 2 and turns selection off again,
		// and no mesh is reported.
		viewModel.setCurrentGeomSequence(flat);
		assertEquals(2, info.getSpatialDim());
		assertEquals(2, info.getMaxDim());
		assertFalse(info.isSelectionEnabled());
		assertNull(info.getMeshSequence());
		// With no current geometry the maximum dimension is -1.
		viewModel.setCurrentGeomSequence(null);
		assertEquals(-1, info.getMaxDim());
		assertFalse(info.isSelectionEnabled());
		assertNull(info.getGeomSequence());
	}

	@Test
	void updateStateIsKeptOnTheCurrentSubModel() {
		GuiUpdateDelegate state = new GuiUpdateDelegate(host, host.getModelInfo(AXIS));
		// These are the numbers recordGeomBuildNumber and recordSequenceBuildNumber are expected
		// to copy, once a geometry is current: 4 and 5.
		geom.setBuildNumber(4);
		geom.setBuildNumberFin(5);

		// With no current sub-model nothing is ready and a value set is dropped.
		state.setGeomRendered(geom, true);
		state.recordGeomBuildNumber(geom);
		assertFalse(state.isBuildReady());
		assertFalse(state.isDrawDirty(geom));
		assertEquals(0, state.getGeomBuildNumber(geom));
		assertFalse(state.isMeshChanged(mesh));

		viewModel.setCurrentGeomSequence(geom);
		assertTrue(state.isBuildReady());
		assertTrue(state.isMeshChanged(mesh)); // no mesh model selected yet
		state.setGeomKey(geom, "k1");
		state.recordGeomBuildNumber(geom);
		state.recordSequenceBuildNumber(geom);
		assertTrue(state.isKeyUnchanged(geom, "k1") && !state.isKeyUnchanged(geom, "k2"));
		assertEquals(4, state.getGeomBuildNumber(geom));
		assertEquals(5, state.getSequenceBuildNumber(geom));

		viewModel.setCurrentMeshSequence(mesh);
		assertTrue(state.hasMeshSequence());
		state.setMeshState(mesh, true);
		assertTrue(state.isMeshChanged(mesh));
		// clearAll resets the mesh changed flag that setMeshState raised just before.
		state.clearAll();
		assertFalse(state.isMeshChanged(mesh));

		// Another sub-model has its own slots.
		viewModel.setCurrentGeomSequence(flat);
		assertFalse(state.isKeyUnchanged(flat, "k1"));
		assertFalse(state.hasMeshSequence());
		// isEntityChanged is expected to throw for geom1 on this delegate.
		assertThrows(UnsupportedOperationException.class, () -> state.isEntityChanged(geom));
	}

	@Test
	void viewDimensionStringFollowsViewTypeAndWorkPlane() {
		// Traces the string over one 2D geometry: POST gives the set view dimension "1", and still
		// "1" after it is set to 0; DIAG and MESH give "2"; DRAW with a 2D work plane gives "2",
		// and "3" once the same plane is switched to 3D.
		viewModel.setCurrentGeomSequence(flat);
		viewModel.setViewDimension(1);
		String[] result = new String[6];
		viewModel.setGuiView(GuiViewType.POST);
		result[0] = ViewDimensionHelper.getViewDimensionString(viewModel);
		viewModel.setViewDimension(0);
		result[1] = ViewDimensionHelper.getViewDimensionString(viewModel);
		viewModel.setGuiView(GuiViewType.DIAG);
		result[2] = ViewDimensionHelper.getViewDimensionString(viewModel);
		viewModel.setGuiView(GuiViewType.MESH);
		result[3] = ViewDimensionHelper.getViewDimensionString(viewModel);
		viewModel.setGuiView(GuiViewType.DRAW);
		viewModel.setCurrentWorkPlane(addPlane(false));
		result[4] = ViewDimensionHelper.getViewDimensionString(viewModel);
		// The plane is changed in place, and the helper reads the flag again on its next call.
		viewModel.getCurrentWorkPlane().set("workplane3d", true);
		result[5] = ViewDimensionHelper.getViewDimensionString(viewModel);
		assertEquals(List.of("1", "1", "2", "2", "2", "3"), List.of(result));
	}

	// ---- applying a feature's GUI info ----

	/** The host's steps of applying GUI info: each records its name; the view step switches the view. */
	private class TestApplier extends GuiStateApplier {
		final List<String> steps = new ArrayList<>();
		/**
		 * Both the type resolveViewType returns and the one applyViewType sets on the model
		 * manager, so one field picks the resulting view.
		 */
		GuiViewType target = GuiViewType.GEOM;
		boolean applyView = true;
		/**
		 * When set, applyModelState throws it after recording its step, so a test can check what
		 * the applier still does after a failing step.
		 */
		RuntimeException failure;
		/**
		 * Number of events delivered when finishFeature ran, or -1 until it runs; the tests expect
		 * 0, meaning no event had reached the listener by then.
		 */
		int deliveredBeforeFinish = -1;

		@Override
		protected void prepareFeature(ContextInfo ctx, IFeatureDataProvider p, Model m, GuiContext holder, String id) {
			steps.add("prepare");
		}

		@Override
		protected void finishFeature(ContextInfo ctx, IFeatureDataProvider p, Model m, GuiContext holder, String id) {
			deliveredBeforeFinish = got.size();
			steps.add("finish");
		}

		@Override
		protected void releaseSession(GuiContext holder) {
			steps.add("release");
		}

		@Override
		protected void applyGeometry(GuiModelManager gmm, GuiInfo guiInfo) {
			steps.add("geometry");
		}

		@Override
		protected void applyModelState(GuiModelManager gmm, GuiInfo guiInfo, Model m, ContextInfo ctx) {
			steps.add("modelState");
			if (failure != null) {
				throw failure;
			}
		}

		@Override
		protected boolean shouldApplyView(GuiInfo guiInfo) {
			return applyView;
		}

		@Override
		protected void beginUpdate() {
			steps.add("begin");
		}

		@Override
		protected GuiViewType resolveViewType(GuiInfo guiInfo, GuiViewType currentType, ContextInfo ctx) {
			return target;
		}

		@Override
		protected void applyViewType(GuiInfo guiInfo, GuiModelManager gmm, GuiViewType viewType, ContextInfo ctx) {
			steps.add("viewType");
			gmm.setGuiView(target);
		}

		@Override
		protected void applyRenderOptions(ContextInfo ctx, IFeatureDataProvider p, GuiInfo guiInfo, GuiModelManager gmm) {
			steps.add("renderOptions");
		}

		@Override
		protected void applyOptionalView(GuiInfo guiInfo) {
			steps.add("optionalView");
		}

		@Override
		protected void applyToolBar(Object frame, IFeatureDataProvider p, GuiModelInfo info, GuiInfo guiInfo, GuiModelManager gmm) {
			steps.add("toolBar");
		}

		@Override
		protected void applyDiagram(GuiContext holder, GuiInfo guiInfo) {
			steps.add("diagram");
		}

		/**
		 * Clears both collected lists so each call's events are checked alone, and passes a
		 * provider that returns the given info whatever it is asked.
		 */
		GuiInfo apply(GuiInfo info, boolean initial) {
			got.clear();
			styles.clear();
			return applyGuiInfo(new ContextInfo("frame"), (ctx, g) -> info, model, host, AXIS, initial);
		}
	}

	private List<GuiEvent.Type> types() {
		return got.stream().map(GuiEvent::getType).collect(Collectors.toList());
	}

	/**
	 * Formats each style event as TYPE=value@scene from its first style datum, joined by spaces;
	 * an empty string means no style event was sent.
	 */
	private String styleFlags() {
		return styles.stream().map(e -> e.getStyleEventType() + "=" + e.getStyleData()[0].getBooleanValue() + "@"
				+ e.getSceneIdentifier()).collect(Collectors.joining(" "));
	}

	/**
	 * Registers the collectors on the host; each test calls it once, before its first apply.
	 */
	private TestApplier applier() {
		host.getEventManager().addListener(got::add);
		host.getRenderDataEventManager().addStyleDataListener(styles::add);
		return new TestApplier();
	}

	@Test
	void hostApplierMakesTheFeaturesGeometryMeshAndViewCurrent() {
		GuiInfo info = new GuiInfo();
		info.setGeometry(geom);
		info.setMesh(mesh);
		info.setViewType(GuiViewType.MESH);
		info.setViewDimension(2);
		viewModel.setGuiView(GuiViewType.GEOM);
		// Called here only to register the listeners; the returned TestApplier is not used,
		// because the example applier runs instead.
		applier();

		new ExampleStateApplier().applyGuiInfo(new ContextInfo("frame"), (ctx, g) -> info, model, host, AXIS, false);
		assertSame(geom, viewModel.getCurrentGeomSequence());
		assertSame(mesh, viewModel.getCurrentMeshSequence());
		assertEquals(GuiViewType.MESH, viewModel.getGuiView());
		assertEquals(2, viewModel.getViewDimension());
		// Queued events come out merged, one per type, in the order first fired; the host's
		// listeners add events of their own while they are delivered.
		List<GuiEvent.Type> types = types();
		assertEquals(GuiEvent.Type.CLEARWORKPLANE, types.get(0));
		assertEquals(GuiEvent.Type.CURRENTGEOMCHANGED, types.get(1));
		assertEquals(1, types.stream().filter(GuiEvent.Type.CURRENTMESHCHANGED::equals).count());
		// The mesh event carries the new mesh and null as the old one, since no mesh was current
		// when the test began.
		GuiEvent meshEvent = got.get(types.indexOf(GuiEvent.Type.CURRENTMESHCHANGED));
		assertSame(mesh, meshEvent.getMeshSequence());
		assertNull(meshEvent.getOldMeshSequence());
		// Only the geometry view gets the geometry view flag.
		assertEquals("GEOM_MESH_VIEW=true@main", styleFlags());
	}

	@Test
	void workPlaneIsClearedOnlyForA3dGeometryWithoutOneToRender() {
		TestApplier applier = applier();
		applier.target = GuiViewType.DRAW;
		GuiInfo info = new GuiInfo();
		info.setGeometry(geom);
		info.setViewType(GuiViewType.DRAW);
		// A 3D geometry with no render work plane in the info is expected to produce a
		// CLEARWORKPLANE event.
		applier.apply(info, true);
		assertTrue(types().contains(GuiEvent.Type.CLEARWORKPLANE));

		// A zero origin and two vectors; once the info holds this plane, an ADDWORKPLANE event
		// carries this same object and no clear is sent.
		RenderWorkPlane plane = new RenderWorkPlane(new double[3], new double[][] { { 1, 0, 0 }, { 0, 1, 0 } });
		info.setRenderWorkPlane(plane);
		applier.apply(info, true);
		assertFalse(types().contains(GuiEvent.Type.CLEARWORKPLANE));
		assertSame(plane, got.get(types().indexOf(GuiEvent.Type.ADDWORKPLANE)).getRenderWorkPlane());

		GuiInfo flatInfo = new GuiInfo();
		flatInfo.setGeometry(flat);
		// Each apply clears got, so the last assertion sees the events of the empty GuiInfo alone;
		// the 2D geometry's call is not checked by it.
		applier.apply(flatInfo, true);
		applier.apply(new GuiInfo(), true);
		assertFalse(types().contains(GuiEvent.Type.CLEARWORKPLANE));
	}

	@Test
	void withoutPreferredGeometryTheNodeOrWorkPlaneDecides() {
		TestApplier applier = applier();
		WorkPlaneFeature plane = addPlane(false);
		GuiInfo info = new GuiInfo();

		// With a model node and no geometry in the info, the current 2D geometry is expected to
		// stay when the node is blk1 of geom1, while the view node leaves no current geometry.
		viewModel.setCurrentGeomSequence(flat);
		info.setModelNode(geom.feature().get("blk1"));
		applier.apply(info, true);
		assertSame(flat, viewModel.getCurrentGeomSequence());
		info.setModelNode(model.view().get("view1"));
		applier.apply(info, true);
		assertNull(viewModel.getCurrentGeomSequence());

		GuiInfo none = new GuiInfo();
		none.setAllowWorkPlaneIfNoPreferredGeometry(true);
		// With the flag on, the work plane's own 2D sequence stays current; with it off, the
		// applier is expected to fall back to geom1.
		viewModel.setCurrentGeomSequence(plane.getSequence2D());
		applier.apply(none, true);
		assertSame(plane.getSequence2D(), viewModel.getCurrentGeomSequence());
		none.setAllowWorkPlaneIfNoPreferredGeometry(false);
		applier.apply(none, true);
		assertSame(geom, viewModel.getCurrentGeomSequence());
	}

	@Test
	void editSelectionModeSurvivesOnlyIn2dDrawViews() {
		TestApplier applier = applier();
		SelectionSettings settings = host.getSelectionManager(AXIS).getSelectionConfig();
		GuiInfo info = new GuiInfo();
		info.setViewType(GuiViewType.DRAW);

		info.setGeometry(flat);
		applier.target = GuiViewType.DRAW;
		settings.setMode(SelectionMode.EDIT);
		applier.apply(info, true);
		assertEquals(SelectionMode.EDIT, settings.getMode());

		applier.target = GuiViewType.GEOM;
		applier.apply(info, true);
		assertEquals(SelectionMode.PRE, settings.getMode());

		info.setGeometry(geom);
		applier.target = GuiViewType.DRAWSKETCH;
		settings.setMode(SelectionMode.EDIT);
		applier.apply(info, true);
		assertEquals(SelectionMode.PRE, settings.getMode());
	}

	@Test
	void initialApplySkipsRenderOptionsAndToolBarAndStyleFollowsTheView() {
		TestApplier applier = applier();
		GuiInfo info = new GuiInfo();
		info.setOptionalView("view1");
		info.setDiagramFeature("diag1");
		info.setDesktopToolBar("bar");
		info.setViewType(GuiViewType.DRAWSKETCH);
		applier.target = GuiViewType.DRAWSKETCH;

		applier.apply(info, true);
		assertEquals(List.of("prepare", "begin", "geometry", "modelState", "viewType", "optionalView", "diagram", "finish",
				"release"), applier.steps);
		assertEquals(0, applier.deliveredBeforeFinish);
		assertEquals("", styleFlags());

		applier.steps.clear();
		applier.target = GuiViewType.GEOM;
		applier.applyView = false;
		applier.apply(info, false);
		assertTrue(applier.steps.containsAll(List.of("renderOptions", "toolBar")));
		assertEquals("GEOM_VIEW=false@main GEOM_MESH_VIEW=true@main", styleFlags());
	}

	@Test
	void failingStepStillSendsQueuedEventsAndReleasesTheSession() {
		TestApplier applier = applier();
		applier.failure = new IllegalStateException("step failed");
		GuiInfo info = new GuiInfo();
		info.setGeometry(geom);

		assertThrows(IllegalStateException.class, () -> applier.apply(info, false));
		assertTrue(types().contains(GuiEvent.Type.CURRENTGEOMCHANGED));
		assertEquals("release", applier.steps.get(applier.steps.size() - 1));
		assertEquals("GEOM_MESH_VIEW=true@main", styleFlags());
	}
}
