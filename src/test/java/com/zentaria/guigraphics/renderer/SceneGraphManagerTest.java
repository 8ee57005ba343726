/*
 * Checks how an axis's scene graph manager connects scenes to its canvas and routes render data,
 * style events and GUI events to the scene renderers. Each test opens the example model in a new
 * host and takes the main axis view's canvas and manager. It then drives the view model or fires
 * events through the host's render data event manager. Results are read from the call logs that
 * the canvas and the scenes keep, filtered by call name and stripped of their owner's prefix. A
 * locked axis view is shown to drop render and style events.
 */
package com.zentaria.guigraphics.renderer;

import static org.junit.jupiter.api.Assertions.*;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.GuiModelInfo;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.model.operations.GeomOperationStandIn;
import com.zentaria.nativeutil.data.DiagramMarkingData;
import com.zentaria.nativeutil.data.DiagramObjectData;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RemoveRenderDataEvent;
import com.zentaria.nativeutil.data.RenderData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDataEvent.EventType;
import com.zentaria.nativeutil.data.RenderDataEvent.TargetType;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.nativeutil.data.RenderGeom;
import com.zentaria.nativeutil.data.RenderMeshCollection;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.nativeutil.data.RepaintRenderDataEvent;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataEvent.StyleEventType;
import com.zentaria.renderer.server.canvas.CanvasStandIn;
import com.zentaria.renderer.server.graphics3d.SceneType;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.util.renderer.SceneCategoryType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The scenes of an axis and the routing of render data, style and GUI events to them. */
class SceneGraphManagerTest {

	private Model model;
	private GeomSequence geom;
	private ExampleHost host;
	private GeomEventHandler viewModel;
	private ExampleAxisView view;
	private CanvasStandIn canvas;
	private SceneGraphManager scenes;

	@BeforeEach
	void setUp() {
		open(Main.buildModel());
	}

	/**
	 * Reassigns every field, so a test can reopen with a changed model or with a system property
	 * set while the host is built.
	 */
	private void open(Model m) {
		model = m;
		geom = model.geom().get("geom1");
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		view = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		canvas = view.getCanvas();
		scenes = view.getSceneGraphManager();
	}

	/**
	 * Sets both the GUI view type and the current geometry sequence; the scene that gets connected
	 * follows them.
	 */
	private void show(GuiViewType type, GeomSequence sequence) {
		viewModel.setGuiView(type);
		viewModel.setCurrentGeomSequence(sequence);
	}

	private void fire(IRenderData data, EventType type) {
		fire(data, type, 0, null);
	}

	/**
	 * Render data reaches the scenes through the host's render data event manager; the object id
	 * and the XML database travel on the event.
	 */
	private void fire(IRenderData data, EventType type, int objectId, String database) {
		RenderDataEvent event = new RenderDataEvent(data, type);
		event.setObjectID(objectId);
		event.setXMLDatabase(database);
		host.getRenderDataEventManager().fireRenderingEvent(event);
	}

	/**
	 * Builds one CHANGED event on the given route that carries every data item in order.
	 */
	private void fireStyle(StyleEventType route, StyleData... data) {
		StyleDataEvent event = new StyleDataEvent(route, StyleEventType.CHANGED);
		for (StyleData d : data) {
			event.addStyleData(d);
		}
		host.getRenderDataEventManager().fireStyleEvent(event);
	}

	/**
	 * The flags are strings; in the post test, a first value of "1" with "true", "true" connects
	 * post_polar and with "false", "false" post_graph.
	 */
	private static StyleData sceneFlags(String... values) {
		StyleData flags = new StyleData(StyleData.Type.SCENE_FLAGS, true);
		flags.setValue(values);
		return flags;
	}

	/** The calls a scene received with the given names, without the scene's own prefix. */
	private static List<String> calls(com.zentaria.renderer.server.scene.Scene scene, String... names) {
		// Matching ": " + name + "(" keeps a name from hitting longer names; for example,
		// addObject does not match "removeObjects(" or "addObjects(".
		return scene.getCalls().stream().filter(c -> List.of(names).stream().anyMatch(n -> c.contains(": " + n + "(")))
				.map(c -> c.substring(c.indexOf(": ") + 2)).collect(Collectors.toList());
	}

	private long renders() {
		// Only plain renders count; "render(halted)()" does not end with ": render()".
		return canvas.getCalls().stream().filter(c -> c.endsWith(": render()")).count();
	}

	private DrawSceneDefinition draw() {
		return (DrawSceneDefinition) scenes.getScene(SceneCategoryType.DRAW);
	}

	private GeomSceneRenderer geometry() {
		return (GeomSceneRenderer) scenes.getScene(SceneCategoryType.GEOM);
	}

	private static RenderDraw drawn(int id, IRenderData.Type type, TargetType target, int sdim) {
		return new RenderDraw(id, type, target, sdim);
	}

	@Test
	void viewChangesConnectTheMatchingSceneAndRenderDataReachesIt() {
		// The geometry view connects the scene tagged geom3d, and the draw view the one tagged 3d.
		show(GuiViewType.GEOM, geom);
		assertEquals("geom3d", canvas.getConnectedSceneTag());
		assertEquals(SceneType.GEOM_3D, canvas.getConnectedSceneType());

		viewModel.setGuiView(GuiViewType.DRAW);
		assertEquals("3d", canvas.getConnectedSceneTag());
		assertEquals(SceneCategoryType.DRAW, scenes.getCurrentSceneType());
		// A 3D draw object lands in the dimension 3 draw scene, with an empty work plane name.
		fire(drawn(7, IRenderData.Type.RENDER_DRAW, TargetType.DRAW, 3), EventType.ADD);
		assertEquals(List.of("addObject(7, \"\")"), calls(draw().sceneForDimension(3), "addObject"));
	}

	@Test
	void aSceneIsRebuiltOnlyWhenItsStateChangesAndUnaddedTypesAreIgnored() {
		CanvasStandIn other = new CanvasStandIn("other", 100, 100, 1);
		// A manager built on its own canvas holds only the scenes added to it; adding GEOM twice
		// throws IllegalArgumentException.
		SceneGraphManager manager = new SceneGraphManager(view, host, other);
		manager.addScene(SceneCategoryType.GEOM);
		assertThrows(IllegalArgumentException.class, () -> manager.addScene(SceneCategoryType.GEOM));
		List<SceneType> heard = new ArrayList<>();
		manager.addSceneListener(heard::add);

		// POST was never added, so switching to it makes no canvas call and leaves no current
		// scene.
		manager.switchScene(SceneCategoryType.POST);
		assertEquals(List.of(), other.getCalls());
		assertNull(manager.getCurrentSceneType());

		// Two switches to GEOM id 2 and a plain GEOM switch connect the canvas once, to geom2d, so
		// the plain switch keeps id 2. Listeners still hear GEOM_2D on each of the three switches.
		manager.switchSceneId(SceneCategoryType.GEOM, 2);
		manager.switchSceneId(SceneCategoryType.GEOM, 2);
		manager.switchScene(SceneCategoryType.GEOM);
		assertEquals(1, other.getCalls().stream().filter(c -> c.contains("connectScene")).count());
		assertEquals("geom2d", other.getConnectedSceneTag());
		assertEquals(List.of(SceneType.GEOM_2D, SceneType.GEOM_2D, SceneType.GEOM_2D), heard);

		// Switching to null disconnects the scene, clears the current type and ends with a
		// background send.
		manager.switchScene(null);
		assertNull(other.getConnectedSceneTag());
		assertNull(manager.getCurrentSceneType());
		assertTrue(other.getCalls().get(other.getCalls().size() - 1).endsWith("sendCanvasBackground()"));
		// Disposing sends listeners nothing more.
		manager.dispose();
		assertEquals(3, heard.size());
	}

	@Test
	void theSketchSceneActivatesOnAnAxisWithoutASelectionManager() {
		// An axis view built directly, apart from the host's main axis, can add and switch to the
		// sketch scene.
		SceneGraphManager bare = new ExampleAxisView(host, "bare").getSceneGraphManager();
		bare.addScene(SceneCategoryType.DRAW_SKETCH);
		bare.switchScene(SceneCategoryType.DRAW_SKETCH);
		assertEquals(SceneCategoryType.DRAW_SKETCH, bare.getCurrentSceneType());
	}

	@Test
	void theDrawSceneInstallsItsMouseBehaviorWithoutAGeometryState() {
		CanvasStandIn other = new CanvasStandIn("other", 100, 100, 1);
		// With getCurrentGeomState returning null, activating the draw scene and installing its
		// mouse behaviour still adds Camera3D.
		SceneGraphManager manager = new SceneGraphManager(view, host, other) {
			@Override
			public GuiModelInfo getCurrentGeomState() {
				return null;
			}
		};
		manager.addScene(SceneCategoryType.DRAW);
		manager.getScene(SceneCategoryType.DRAW).activate();
		manager.getScene(SceneCategoryType.DRAW).initMouseBehavior();
		assertTrue(other.getMouseBehaviors().contains(MouseBehaviorType.Camera3D));
	}

	@Test
	void renderEventsGoToTheSceneOfTheirTargetAndNotToALockedAxis() {
		show(GuiViewType.GEOM, geom);
		// The mesh collection goes to the geometry scene's dimension 3 domain scene, and the
		// SKETCH projection reaches the sketch scene even while the geometry view is shown.
		fire(new RenderMeshCollection(IRenderData.Type.RENDER_DRAW, TargetType.MESH, 3), EventType.ADD);
		assertEquals(1, calls(geometry().getDomainScene(3), "addMeshCollection").size());
		fire(drawn(5, IRenderData.Type.DRAW_PROJECTION_2D, TargetType.SKETCH, 2), EventType.ADD);
		assertEquals(List.of("addProjection(5)"), calls(scenes.getScene(SceneCategoryType.DRAW_SKETCH).getScene(), "addProjection"));
		long renders = renders();
		// A repaint event renders exactly once.
		host.getRenderDataEventManager().fireRenderingEvent(new RepaintRenderDataEvent());
		assertEquals(renders + 1, renders());

		// While the axis view is locked, the draw object is dropped, but the render count still
		// rises by one across the locked span.
		view.lock();
		fire(drawn(8, IRenderData.Type.RENDER_DRAW, TargetType.DRAW, 3), EventType.ADD);
		host.getRenderDataEventManager().fireRenderingEvent(new RepaintRenderDataEvent());
		view.unlock();
		assertEquals(List.of(), calls(draw().sceneForDimension(3), "addObject"));
		assertEquals(renders + 2, renders());
	}

	/** A model whose geometry holds a work plane; its 2D sequence is drawn on the plane in 3D mode. */
	private GeomSequence openWithWorkPlane(boolean in3d) {
		// The work plane feature, holding a new 2D sequence, is added to geom1 before open, so the
		// host is built with it.
		Model m = Main.buildModel();
		GeomSequence plane = new GeomSequence("wpgeom", 2);
		WorkPlaneFeature feature = new WorkPlaneFeature("wp1", new GeomOperationStandIn(null, false, false, null), plane);
		feature.set("workplane3d", in3d);
		m.geom().get("geom1").feature().add(feature);
		open(m);
		return plane;
	}

	@Test
	void theSketchOfA3dWorkPlaneIsDrawnOnTheWorkPlaneOfTheDrawScene() {
		GeomSequence plane = openWithWorkPlane(true);
		// With workplane3d on, the sketch view keeps the 3d draw scene and adds SketchEdit.
		show(GuiViewType.DRAWSKETCH, plane);
		assertEquals("3d", canvas.getConnectedSceneTag());
		assertTrue(canvas.getMouseBehaviors().contains(MouseBehaviorType.SketchEdit));

		// Sketch objects land in the dimension 3 draw scene under the name workplane1.
		fire(drawn(9, IRenderData.Type.RENDER_DRAW, TargetType.SKETCH, 2), EventType.ADD);
		assertTrue(calls(draw().sceneForDimension(3), "addObject").contains("addObject(9, \"workplane1\")"));

		// Leaving for the draw view removes SketchEdit.
		viewModel.setGuiView(GuiViewType.DRAW);
		assertFalse(canvas.getMouseBehaviors().contains(MouseBehaviorType.SketchEdit));
	}

	@Test
	void theProjectionsOfAWorkPlaneAreDrawnAndClearedInTheDrawScene() {
		GeomSequence plane = openWithWorkPlane(true);
		((WorkPlaneFeature) plane.getContainer()).setRenderProjArray(new RenderDraw[] {
				drawn(5, IRenderData.Type.DRAW_PROJECTION_2D, TargetType.DRAW, 2), drawn(6, IRenderData.Type.DRAW_PROJECTION_2D, TargetType.DRAW, 2) });
		// The projections stored on the feature before showing are loaded into the 3D draw scene
		// under workplane1, and the 2D draw scene gets none.
		show(GuiViewType.DRAW, plane);
		com.zentaria.renderer.server.scene.DrawScene scene3d = draw().sceneForDimension(3);
		assertEquals(List.of(5, 6), scene3d.getProjectionIds("workplane1"));
		assertTrue(draw().sceneForDimension(2).getProjectionIds("").isEmpty());

		// Removing projection 5 leaves no ids at all, so id 6 goes with it.
		fire(drawn(5, IRenderData.Type.PROJECTION, TargetType.DRAW, 2), EventType.REMOVE);
		assertEquals(List.of(), scene3d.getProjectionIds("workplane1"));
		fire(drawn(6, IRenderData.Type.DRAW_PROJECTION_2D, TargetType.DRAW, 2), EventType.ADD);
		// After 6 is added again, a CLEAR_ALL for the draw target at dimension 3 empties the
		// plane's list; the event is built as an anonymous subclass.
		host.getRenderDataEventManager().fireRenderingEvent(new RenderDataEvent(EventType.CLEAR_ALL, TargetType.DRAW, 3) {});
		assertEquals(List.of(), scene3d.getProjectionIds("workplane1"));
	}

	@Test
	void theSketchOfAPlainWorkPlaneHasItsOwnScene() {
		GeomSequence plane = openWithWorkPlane(false);
		// Without workplane3d, the sketch view connects its own scene tagged sketch, and sketch
		// draw data fired at it throws IllegalArgumentException.
		show(GuiViewType.DRAWSKETCH, plane);
		assertEquals("sketch", canvas.getConnectedSceneTag());
		assertThrows(IllegalArgumentException.class,
				() -> fire(drawn(9, IRenderData.Type.RENDER_DRAW, TargetType.SKETCH, 2), EventType.ADD));
	}

	@Test
	void postStyleEventsSwitchThePostSceneAndAreDroppedOnALockedAxis() {
		fireStyle(StyleEventType.POST, sceneFlags("1", "true", "true"));
		assertEquals("post_polar", canvas.getConnectedSceneTag());
		fireStyle(StyleEventType.POST, sceneFlags("1", "false", "false"));
		assertEquals("post_graph", canvas.getConnectedSceneTag());
		// On a removal, the post scene takes the event's object id, 7, as the plot id.
		fire(new RenderData(IRenderData.Type.POST_DATA, TargetType.POST, 2), EventType.REMOVE, 7, null);
		assertEquals(List.of("removePlot(7)"), calls(scenes.getScene(SceneCategoryType.POST).getScene(), "removePlot"));

		StyleData color = new StyleData(StyleData.Type.BACKGROUND_COLOR, true);
		// A style event without an id reaches the post scene as a global style event; one with id
		// plot1 arrives as a scene style event for plot1.
		fireStyle(StyleEventType.POST, color);
		StyleDataEvent forPlot = new StyleDataEvent(StyleEventType.POST, StyleEventType.CHANGED);
		forPlot.setId("plot1");
		forPlot.addStyleData(color);
		host.getRenderDataEventManager().fireStyleEvent(forPlot);
		assertEquals(List.of("handleGlobalStyleEvent(" + color + ")", "handleSceneStyleEvent(\"plot1\", " + color + ")"),
				calls(scenes.getScene(SceneCategoryType.POST).getScene(), "handleGlobalStyleEvent", "handleSceneStyleEvent"));

		// The flags sent while locked are dropped, so post_graph stays connected.
		view.lock();
		fireStyle(StyleEventType.POST, sceneFlags("3", "false", "false"));
		view.unlock();
		assertEquals("post_graph", canvas.getConnectedSceneTag());
	}

	@Test
	void renderingHaltsOnGuiEventsAndTheMeshModeFollowsTheMeshView() {
		// Halt and resume bracket the repaint, which the canvas logs as render(halted).
		host.getEventManager().fireHaltRendering();
		host.getRenderDataEventManager().fireRenderingEvent(new RepaintRenderDataEvent());
		host.getEventManager().fireResumeRendering();
		List<String> last = canvas.getCalls().subList(canvas.getCalls().size() - 3, canvas.getCalls().size());
		assertEquals(List.of("Canvas main: haltRendering()", "Canvas main: render(halted)()", "Canvas main: resumeRendering()"), last);

		// The mesh mode follows view1's rendermesh property when the mesh view is entered, and it
		// turns off when the view is left.
		model.view().get("view1").set("rendermesh", false);
		show(GuiViewType.MESH, geom);
		assertFalse(scenes.isRenderMesh());
		model.view().get("view1").set("rendermesh", true);
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setGuiView(GuiViewType.MESH);
		assertTrue(scenes.isRenderMesh());
		viewModel.setGuiView(GuiViewType.GEOM);
		assertFalse(scenes.isRenderMesh());
	}

	@Test
	void theGeometrySceneListensOnlyToTheSelectionOfTheGeometryLastAdded() {
		// Showing geom and then geom2 detaches geom's selection model from the geometry scene, so
		// selecting through it sends no markPartsUpdate.
		GeomSequence other = new GeomSequence("geom2", 3);
		model.geom().add(other);
		show(GuiViewType.GEOM, geom);
		SelectionModel geomModel = host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME).getActiveModel();
		show(GuiViewType.GEOM, other);
		geomModel.setIndicesSelectedNotify(2, new int[] { 1 }, true, true);
		assertEquals(List.of(), calls(geometry().getDomainScene(3), "markPartsUpdate"));
	}

	@Test
	void diagRendererIsChosenByTheDiagProperty() throws Exception {
		// The property is read while the host is built, so it is cleared right after open and the
		// reopen below gets the other renderer.
		System.setProperty("zentaria.diag", "true");
		try {
			open(Main.buildModel());
		} finally {
			System.clearProperty("zentaria.diag");
		}
		assertTrue(scenes.getScene(SceneCategoryType.DIAG) instanceof DiagramRenderer);
		viewModel.setGuiView(GuiViewType.DIAG);
		assertEquals("diag", canvas.getConnectedSceneTag());

		// The file holds "<symbols/>", ten characters, which the diagram scene logs as the
		// database's length.
		File symbols = File.createTempFile("symbols", ".xml");
		symbols.deleteOnExit();
		Files.writeString(symbols.toPath(), "<symbols/>");
		host.getEventManager().fireReloadDiagramDatabase(symbols.getPath());
		// In DiagramRenderer, a marking whose first flag is false is logged as a Suppressed mark,
		// with no unselect.
		fire(new DiagramMarkingData(4, false, true), EventType.UPDATE);
		assertEquals(List.of("loadDataBase(\"" + symbols.getPath() + "\", \"10 chars\")", "markObject(4, Suppressed, true)"),
				calls(scenes.getScene(SceneCategoryType.DIAG).getScene(), "loadDataBase", "markObject", "unSelectAllObjects"));

		open(Main.buildModel());
		assertTrue(scenes.getScene(SceneCategoryType.DIAG) instanceof DiagramSceneRenderer);
		viewModel.setGuiView(GuiViewType.DIAG);
		assertEquals("diagram", canvas.getConnectedSceneTag());
		// Insertion order shows in the logged map, which starts with the object's name mix1 and
		// leaves out weight.
		Map<String, Object> properties = new LinkedHashMap<>();
		properties.put("color", "RED");
		properties.put("ports", 3);
		properties.put("weight", 2.5);
		// LOAD_XML_DATABASE takes its path from the event's database and keeps it as the
		// renderer's database name.
		fire(new RenderData(IRenderData.Type.DIAGRAM_OBJECT, TargetType.DIAG, 2), EventType.LOAD_XML_DATABASE, 0, symbols.getPath());
		assertEquals(symbols.getPath(), ((DiagramSceneRenderer) scenes.getScene(SceneCategoryType.DIAG)).getDatabaseName());
		fire(new DiagramObjectData("mixer", "unit", "a", "mix1", 1, 2, 0, 1, false, false, 10, 10, properties), EventType.ADD, 3, null);
		// In DiagramSceneRenderer, a marking with a true first flag unselects all objects and then
		// selects object 4.
		fire(new DiagramMarkingData(4, true, true), EventType.UPDATE);
		assertEquals(List.of("loadDataBase(\"" + symbols.getPath() + "\", \"10 chars\")", "addDiagramObject(3, \"unit\", {name=mix1, color=RED, ports=3}, 1.0, 2.0, 0.0, 1.0)",
				"unSelectAllObjects()", "selectObject(4)"), calls(scenes.getScene(SceneCategoryType.DIAG).getScene(),
						"loadDataBase", "addDiagramObject", "unSelectAllObjects", "selectObject"));
	}

	@Test
	void sceneRenderersKeepOneWorkPlaneReplaceMarkersAndRejectUnknownData() {
		show(GuiViewType.GEOM, geom);
		RenderWorkPlane first = new RenderWorkPlane(null, null);
		first.setTargetType(TargetType.GEOM);
		RenderWorkPlane second = new RenderWorkPlane(null, null);
		second.setTargetType(TargetType.GEOM);
		// A second work plane first removes the first one; removing the second twice reaches the
		// scene once.
		fire(first, EventType.ADD);
		fire(second, EventType.ADD);
		fire(second, EventType.REMOVE);
		fire(second, EventType.REMOVE);
		assertEquals(List.of("addGeomWorkplane(" + first + ")", "removeGeomWorkplane(" + first + ")",
				"addGeomWorkplane(" + second + ")", "removeGeomWorkplane(" + second + ")"),
				calls(geometry().getDomainScene(3), "addGeomWorkplane", "removeGeomWorkplane"));
		// RENDER_DRAW data aimed at the geometry target is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> fire(new RenderGeom(IRenderData.Type.RENDER_DRAW, TargetType.GEOM, 4, 1), EventType.ADD));

		viewModel.setGuiView(GuiViewType.DRAW);
		RenderData marker = new RenderData(IRenderData.Type.SCREEN_MARKER, TargetType.DRAW, 3);
		// A screen marker clears the marker and then updates it; removing id 7 leaves the draw
		// scene with no objects.
		fire(marker, EventType.ADD);
		fire(drawn(7, IRenderData.Type.RENDER_DRAW, TargetType.DRAW, 3), EventType.ADD);
		host.getRenderDataEventManager().fireRenderingEvent(new RemoveRenderDataEvent(new int[] { 7 }, TargetType.DRAW, 3));
		assertEquals(List.of("clearScreenMarker(\"\")", "updateScreenMarker(" + marker + ", \"\")", "addObject(7, \"\")",
				"removeObjects([7], \"\")"), calls(draw().sceneForDimension(3), "clearScreenMarker", "updateScreenMarker",
						"addObject", "removeObjects"));
		assertTrue(draw().sceneForDimension(3).getObjectIds().isEmpty());
		// PROBE data is rejected by the draw scene.
		assertThrows(IllegalArgumentException.class,
				() -> fire(new RenderData(IRenderData.Type.PROBE, TargetType.DRAW, 3), EventType.ADD));
	}

	@Test
	void confirmedSketchDomainsAreSentToTheSketchSceneUnlessTheTrackerIsSuppressed() {
		show(GuiViewType.DRAWSKETCH, geom);
		// The sketch object id of blk1 is looked up in the selection manager's registry and used
		// for the selections below.
		int sketchObject = host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME).getRegistry()
				.findObjectId(geom.feature("blk1").object("blk1"), DrawTopo.SKETCH);
		com.zentaria.renderer.server.scene.Scene sketch = scenes.getScene(SceneCategoryType.DRAW_SKETCH).getScene();

		// A confirmed selection sends one updateDrawEditManager to the sketch scene.
		host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME).selectModelEntities(sketchObject, 0, new int[] { 1 }, true, true);
		assertEquals(1, calls(sketch, "updateDrawEditManager").size());

		// With the state tracker suppressed, a further selection sends nothing, so the count stays
		// at one.
		scenes.getStateTracker().setSuppressed(true);
		host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME).selectModelEntities(sketchObject, 0, new int[] { 2 }, true, true);
		assertEquals(1, calls(sketch, "updateDrawEditManager").size());
	}
}
