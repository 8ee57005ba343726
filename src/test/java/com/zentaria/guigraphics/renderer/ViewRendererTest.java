/*
 * Checks how the view renderer moves a model view's camera, scene settings, axis settings and
 * lights onto the axis canvas and writes the canvas camera back, and how views are resolved from
 * tags. Each test builds a new host on the example model. It shows a geometry or calls the axis
 * view's setters, then reads the lines that the canvas and the geometry scene log. The camera
 * synchronizer is also tested alone on a 1D plot group with a log axis. ViewResolver is tested for
 * the current geometry, named views, post and plot group views, and work planes.
 */
package com.zentaria.guigraphics.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.ExampleViewRenderer;
import com.zentaria.example.ExampleViewResolver;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.ViewFeature;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.operations.operationID.PostOperationID;
import com.zentaria.renderer.server.canvas.CanvasStandIn;
import com.zentaria.renderer.server.scene.Trace;
import com.zentaria.util.renderer.SceneCategoryType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** View settings, lights and camera to and from the canvas, and the view of a tag. */
class ViewRendererTest {

	private Model model;
	private ExampleHost host;
	private GeomEventHandler viewModel;
	private ExampleAxisView axis;
	private CanvasStandIn canvas;
	private ExampleViewRenderer renderer;
	private View view;

	@BeforeEach
	void setUp() {
		model = Main.buildModel();
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		axis = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		canvas = axis.getCanvas();
		renderer = axis.getViewRenderer();
		view = model.view("view1");
	}

	private void showGeometry(GeomSequence geom) {
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
	}

	/** The canvas calls made by action whose name starts with prefix. */
	private static List<String> calls(CanvasStandIn canvas, String prefix, Runnable action) {
		// The log size is taken first, so only calls made by action count. The size check fails
		// the test once the log reaches Trace.KEEP entries, where its message says the canvas no
		// longer keeps every call. An empty prefix keeps every call of that canvas.
		int before = canvas.getCalls().size();
		action.run();
		List<String> all = canvas.getCalls();
		assertTrue(all.size() < Trace.KEEP, "the canvas keeps every call made here");
		return all.subList(before, all.size()).stream().filter(c -> c.startsWith("Canvas " + canvas.getTargetAxis() + ": " + prefix))
				.collect(Collectors.toList());
	}

	private String lastSceneLight() {
		// Newest sceneLight call of the geometry scene; get throws if none was made.
		List<String> sceneCalls = axis.getSceneGraphManager().getScene(SceneCategoryType.GEOM).getScene().getCalls();
		List<String> lights = sceneCalls.stream().filter(c -> c.contains("sceneLight(")).collect(Collectors.toList());
		return lights.get(lights.size() - 1);
	}

	@Test
	void showingTheGeometryLoadsTheViewCameraAndSettingsToTheCanvas() {
		// Showing geom1 loads view1's camera: eye at z 10 looking at the origin, y up, field of
		// view 15, and the filled render mode.
		List<String> loaded = calls(canvas, "", () -> showGeometry(model.geom().get("geom1")));

		String camera = loaded.stream().filter(c -> c.contains("loadCamera(")).findFirst().orElseThrow();
		assertTrue(camera.contains("Key[0, 0, view1][PERSPECTIVE (new), eye=(0.0, 0.0, 10.0), target=(0.0, 0.0, 0.0), "
				+ "up=<0.0, 1.0, 0.0>, rotationPoint=(0.0, 0.0, 0.0), fov=15.0"), camera);
		assertTrue(loaded.contains("Canvas main: setSceneSettings(SceneSettings{globalOpacity=1.0, useLight=true, "
				+ "specularLight=true, diffuseLight=true, globalAmbientLight=false, showLabels=true, showPhysicsMarkers=true, "
				+ "showLineDirections=false})"), loaded.toString());
		assertTrue(loaded.stream().anyMatch(c -> c.contains("showAxis=true, showGrid=true, showTriad=true, "
				+ "workPlaneClipPlane=false, showUnits=false, autoSpacing=true")), loaded.toString());
		assertTrue(loaded.contains("Canvas main: renderMask.setRenderMode(FILLED)"));
		assertEquals("view1", renderer.getViewTag());
	}

	@Test
	void cameraIsRestoredOnlyWhenTheViewChangedOrTheSceneWasDisconnected() {
		showGeometry(model.geom().get("geom1"));
		// An update with nothing changed does not reload the camera.
		assertEquals(List.of(), calls(canvas, "loadCamera", renderer::updateView));

		// A new camera position in the view makes the next update reload it, with the eye at z 20.
		view.camera().set("position", "0,0,20");
		List<String> changed = calls(canvas, "loadCamera", renderer::updateView);
		assertEquals(1, changed.size());
		assertTrue(changed.get(0).contains("eye=(0.0, 0.0, 20.0)"), changed.get(0));

		// After the scene is disconnected, the camera is reloaded even though the view is
		// unchanged.
		canvas.disconnectScene();
		assertEquals(1, calls(canvas, "loadCamera", renderer::updateView).size());

		// Orthographic projection comes from the axis view's setter and reaches the next load.
		axis.setOrthographicProjection(true);
		List<String> ortho = calls(canvas, "loadCamera", renderer::updateView);
		assertTrue(ortho.get(0).contains("[ORTHOGRAPHIC (new)") && ortho.get(0).contains("orthoWidth=1.0"), ortho.get(0));
	}

	@Test
	void storingTheCanvasCameraWritesItIntoTheLoadedViewOnly() {
		showGeometry(model.geom().get("geom1"));
		// The rotation center is locked and a rotation point set, then loaded, before the canvas
		// camera is stored back.
		view.set("rotcenlocked", true);
		view.camera().set("rotationpoint", "1,1,1");
		renderer.updateView();

		axis.storeViewSettings();
		assertEquals("0.0,0.0,10.0", view.camera().getString("position"));
		// The stored full zoom angle, 30.0, is twice the loaded field of view of 15.0.
		assertEquals("30.0", view.camera().getString("zoomanglefull"));
		assertEquals("perspective", view.camera().getCameraProjection());
		// A locked rotation center keeps its stored rotation point.
		assertEquals("1,1,1", view.camera().getString("rotationpoint"));
		// The view's own save is not an outside change, so the camera is not loaded again.
		assertEquals(List.of(), calls(canvas, "loadCamera", renderer::updateView));

		// view2 is not the loaded view, so storing into it keeps the position set here.
		View other = new View("view2", 3, model.geom().get("geom1"));
		model.view().add(other);
		other.camera().set("position", "5,5,5");
		renderer.storeCameraSettings(other, false);
		assertEquals("5,5,5", other.camera().getString("position"));

		// view1 with locked set keeps its new position 7,7,7 when the camera is stored into it.
		view.set("locked", true);
		view.camera().set("position", "7,7,7");
		renderer.storeCameraSettings(view, true);
		assertEquals("7,7,7", view.camera().getString("position"));
	}

	/**
	 * Every light shares intensity 0.5, specular 0.25, red color, position 1,2,3, light direction
	 * 0,-1,0, direction 0,0,-1 and spread angle 20; only the operation id and cameracoord vary.
	 */
	private ViewFeature light(String tag, String operationID, boolean cameraCoord) {
		ViewFeature light = new ViewFeature(tag, operationID);
		for (String[] p : new String[][] { { "intensity", "0.5" }, { "specular", "0.25" }, { "customcolor", "1,0,0" },
				{ "position", "1,2,3" }, { "lightdirection", "0,-1,0" }, { "direction", "0,0,-1" }, { "spreadangle", "20" } }) {
			light.set(p[0], p[1]);
		}
		light.set("cameracoord", cameraCoord);
		light.set("showmarker", false);
		view.light().add(light);
		return light;
	}

	@Test
	void lightFeaturesFillTheSceneLightSlotsUpToTheRendererLimit() {
		showGeometry(model.geom().get("geom1"));
		view.set("totlightintensity", "2");
		view.set("totambient", "0.3");
		light("dir1", "DirectionalLight", true);
		light("spot1", "SpotLight", false);
		light("head1", "HeadLight", false);
		light("pnt1", "PointLight", false).setActive(false);
		renderer.refreshLight();

		// The camera-coordinate directional light takes slot 0 as world=false, with no position
		// and its lightdirection. The world spot light takes slot 1, with position and direction.
		// Color "1,0,0" comes out as CsColor[255,0,0,255], each channel times 255 with alpha 255.
		String lights = lastSceneLight();
		assertTrue(lights.startsWith("GeomScene geom3d: sceneLight(SceneLight[total=2.0, ambient=0.3, ambientColor=null, lights={"
				+ "0=directionLight[world=false, position=null, direction=<0.0, -1.0, 0.0>, spread=0.0, intensity=0.5, specular=0.25, "
				+ "color=CsColor[255,0,0,255], active=true, marker=false, selected=false], "
				+ "1=spotLight[world=true, position=(1.0, 2.0, 3.0), direction=<0.0, 0.0, -1.0>, spread=20.0, "), lights);
		// The head light takes slot 2 as a directional light along 0,0,-1.
		assertTrue(lights.contains("2=directionLight[world=false, position=null, direction=<0.0, 0.0, -1.0>"), lights);
		// The inactive light leaves its slot empty.
		assertFalse(lights.contains("3="), lights);

		// With six more head lights there are nine active lights, yet the slots end at index 7:
		// eight slots.
		for (int i = 0; i < 6; i++) {
			light("extra" + i, "HeadLight", false);
		}
		renderer.refreshLight();
		assertTrue(lastSceneLight().contains("7=directionLight") && !lastSceneLight().contains("8="), lastSceneLight());

		// With fewer lights, the slots of a former light are emptied.
		for (String tag : view.light().tags()) {
			if (!tag.equals("dir1")) {
				view.light().remove(view.light().get(tag));
			}
		}
		// With only dir1 left, slot 1 is emptied.
		renderer.refreshLight();
		assertFalse(lastSceneLight().contains("1="), lastSceneLight());

		// A marked light turns the canvas's light markers on.
		new ExampleViewRenderer(host, axis, canvas) {
			@Override
			protected boolean isLightMarked(ViewFeature light) {
				return true;
			}
		}.refreshLight();
		assertTrue(canvas.getSceneSettings().toString().contains("renderLightMarkers=true"));

		// A light of a kind with no operation id fails the update, and the scene lights are released all the same.
		light("amb1", "AmbientLight", false);
		assertThrows(IllegalArgumentException.class, renderer::refreshLight);
		assertFalse(axis.getSceneGraphManager().getSceneLightParameters().toString().contains("locked"));
	}

	@Test
	void viewSettersChangeTheMainAxisViewOrElseTheCanvas() {
		// Without a current geometry there is no view: the canvas itself is changed.
		assertNull(renderer.getView());
		// Refreshing without a view sends useLight only, then renders.
		assertEquals(List.of("Canvas main: setSceneSettings(SceneSettings{useLight=true})", "Canvas main: render()"),
				calls(canvas, "", renderer::refreshLight));
		// With no view, transparency sends opacity 0.5 to the canvas and ends with a render, and x
		// log sends xLog and then zooms to extents.
		List<String> opacity = calls(canvas, "", () -> axis.setTransparency(true, false));
		assertTrue(opacity.contains("Canvas main: setSceneSettings(SceneSettings{globalOpacity=0.5})"), opacity.toString());
		assertEquals("Canvas main: render()", opacity.get(opacity.size() - 1));
		assertEquals(List.of("Canvas main: setAxisSettings(AxisSettingsLog{xLog=true})", "Canvas main: zoomToExtents()"),
				calls(canvas, "", () -> axis.setXlog(true, false)));
		// The scene light switches the canvas light and leaves the grid.
		List<String> light = calls(canvas, "", () -> axis.setSceneLight(false, false));
		assertTrue(light.contains("Canvas main: setSceneSettings(SceneSettings{useLight=false})"), light.toString());
		assertFalse(light.stream().anyMatch(c -> c.contains("showGrid")), light.toString());

		showGeometry(model.geom().get("geom1"));
		// The same setters on geom1's 3D view write into view1.
		List<String> onView = calls(canvas, "", () -> {
			axis.setTransparency(true, false);
			axis.setRenderWireframe(true, true);
			axis.setRenderGrid(false, false);
			axis.setRenderAxisOrientation(false, false);
			axis.setSceneLight(false, false);
			axis.setMaterialColors(false);
			axis.setXlog(true, false); // x log belongs to 2D views; a 3D view is left as it is
		});
		for (String flag : new String[] { "transparency", "renderwireframe" }) {
			assertTrue(view.getBoolean(flag), flag);
		}
		for (String flag : new String[] { "showgrid", "showaxisorientation", "scenelight", "showmaterial" }) {
			assertFalse(view.getBoolean(flag), flag);
		}
		assertFalse(view.hasProperty("xlog"));

		// The model reports each change announced in the view, and the host reloads it: the canvas follows at once,
		// the wireframe stored without announcement coming along.
		assertTrue(onView.contains("Canvas main: setSceneSettings(SceneSettings{globalOpacity=0.5, useLight=false, "
				+ "specularLight=true, diffuseLight=true, globalAmbientLight=false, showLabels=true, showPhysicsMarkers=true, "
				+ "showLineDirections=false})"), onView.toString());
		// The wireframe flag, stored with true as its second argument, reaches the render mode;
		// one render closes the sequence.
		assertTrue(onView.contains("Canvas main: renderMask.setRenderMode(WIREFRAME)"), onView.toString());
		assertEquals("Canvas main: render()", onView.get(onView.size() - 1));

		// Another axis showing the same view changes its own canvas, not the view.
		ExampleAxisView second = host.addAxis("second");
		view.set("transparency", false);
		List<String> secondCalls = calls(second.getCanvas(), "", () -> second.setTransparency(true, false));
		// The second axis gets exactly one settings call, with no render after it.
		assertEquals(List.of("Canvas second: setSceneSettings(SceneSettings{globalOpacity=0.5})"), secondCalls);
		assertFalse(view.getBoolean("transparency"));
	}

	private View view2d(String tag, GeomSequence geom) {
		// A 2D view on geom, with axis limits x -1 to 2 and y 0 to 4, hidestatus hide, and
		// manualgrid and forcenoviewscaling off.
		View view2 = new View(tag, 2, geom);
		model.view().add(view2);
		view2.set("hidestatus", "hide");
		for (String[] p : new String[][] { { "xmin", "-1" }, { "xmax", "2" }, { "ymin", "0" }, { "ymax", "4" } }) {
			view2.axis().set(p[0], p[1]);
		}
		view2.axis().set("manualgrid", false);
		view2.axis().set("forcenoviewscaling", false);
		return view2;
	}

	@Test
	void twoDimensionalViewGetsAxisSettingsAndLimitsAndTakesLogScaleIntoTheModel() {
		GeomSequence geom2 = new GeomSequence("geom2", 2);
		model.geom().add(geom2);
		View view2 = view2d("view2", geom2);
		view2.set("showgrid", false);
		view2.set("renderwireframe", true);
		view2.axis().set("xextra", "0.5");

		// Showing geom2 loads view2's limits, the extra x value 0.5, showGrid=false, and a filled
		// render mode despite renderwireframe.
		List<String> loaded = calls(canvas, "", () -> showGeometry(geom2));
		assertTrue(loaded.stream().anyMatch(c -> c.contains("loadCamera(CameraParameters 2d Key[0, 0, view2][limits=[-1.0, 2.0, 0.0, 4.0]")),
				loaded.toString());
		assertTrue(loaded.stream().anyMatch(c -> c.contains("extraX=[0.5]")), loaded.toString());
		assertTrue(loaded.stream().anyMatch(c -> c.contains("showAxis=false, showGrid=false")), loaded.toString());
		// 2D views are never drawn as wireframe, whatever the view says.
		assertTrue(loaded.contains("Canvas main: renderMask.setRenderMode(FILLED)"), loaded.toString());

		// On a 2D view the log setters write xlog and ylog into the view, unlike the 3D view
		// above.
		axis.setXlog(true, false);
		axis.setYlog(true, true);
		assertTrue(view2.getBoolean("xlog") && view2.getBoolean("ylog"));
	}

	@Test
	void graphCameraIsLoadedInLog10AndSavedBackAsPlainValues() {
		// A 1D plot group with xlog on, x limits 1 to 1000, y 0 to 5, secondary y 0 to 1, and
		// axislimits set.
		ResultFeature plot = new ResultFeature("pg1", PostOperationID.PLOTGROUP1D.toString(), 1, 2);
		model.result().getFeature().add(plot);
		plot.set("xlog", true);
		for (String[] p : new String[][] { { "xmin", "1" }, { "xmax", "1000" }, { "ymin", "0" }, { "ymax", "5" },
				{ "yminsec", "0" }, { "ymaxsec", "1" } }) {
			plot.axis().set(p[0], p[1]);
		}
		plot.axis().set("axislimits", true);
		ViewCameraSynchronizer synchronizer = new ViewCameraSynchronizer(canvas);

		// With xlog on, x limits 1 and 1000 load as their base-10 logs 0 and 3, also on the
		// secondary x; y stays linear.
		List<String> loaded = calls(canvas, "loadCamera", () -> synchronizer.loadCameraToCanvas(plot, false));
		assertTrue(loaded.get(0).contains("[x=[0.0, 3.0, 0.0, 3.0] log [true, true], y=[0.0, 5.0, 0.0, 1.0] log [false, false]]"),
				loaded.get(0));

		// The xmax of 10 set here is overwritten: saving writes back the canvas's x range of 0 to
		// 3, as 10^0 = 1 and 10^3 = 1000.
		plot.axis().set("xmax", "10");
		assertTrue(synchronizer.saveCamera(model, plot));
		assertEquals(1000.0, plot.axis().getDouble("xmax"), 1e-9);
		assertEquals(1.0, plot.axis().getDouble("xmin"), 1e-9);

		// A view that has left the model is neither loaded nor saved.
		ResultFeature loose = new ResultFeature("pg2", PostOperationID.PLOTGROUP1D.toString(), 1, 2);
		// pg2 was never added to the model, so loading sends loadCamera(null) and saving returns
		// false.
		assertEquals(List.of("Canvas main: loadCamera(null)"), calls(canvas, "loadCamera", () -> synchronizer.loadCameraToCanvas(loose, false)));
		assertFalse(synchronizer.saveCamera(model, loose));
		// Nor is a camera saved without a canvas.
		assertFalse(new ViewCameraSynchronizer(null).saveCamera(model, plot));
	}

	// The view of a tag

	@Test
	void axisViewManagerResolvesTheViewOfTheCurrentGeometry() {
		// With no geometry shown, the main axis has no view; after geom1 is shown it resolves to
		// view1.
		ViewResolver resolver = host.getWindowManager().getAxisViewManager();
		assertNull(resolver.getView("main", null, true, false));

		showGeometry(model.geom().get("geom1"));
		assertSame(view, resolver.getView("main", null, true, false));
	}

	@Test
	void viewIsResolvedByNameWithoutThreeDimensionalUseOrInPostAndResultViewsArePlotGroupsOf1d() {
		ViewResolver resolver = host.getWindowManager().getAxisViewManager();
		showGeometry(model.geom().get("geom1"));
		View named = new View("view2", 3, model.geom().get("geom1"));
		model.view().add(named);
		// By name, without 3D use, view2 is found and an unknown name gives null.
		assertSame(named, resolver.getView("main", "view2", false, false));
		assertNull(resolver.getView("main", "nosuchview", false, false));
		// Without a model there is no view to resolve.
		ViewResolver noModel = new ExampleViewResolver(host) {
			@Override
			protected Model findModel(String tag) {
				return null;
			}
		};
		assertNull(noModel.getView("main", "view2", false, false));

		// In the post view, the named view resolves even with 3D use requested.
		viewModel.setGuiView(GuiViewType.POST);
		assertSame(named, resolver.getView("main", "view2", true, false));

		// With the last flag on, the 1D plot group pg1 resolves but the 2D group pg2 gives null.
		ResultFeature plot1d = new ResultFeature("pg1", PostOperationID.PLOTGROUP1D.toString(), 1, 2);
		ResultFeature plot2d = new ResultFeature("pg2", "PlotGroup2D", 2, 2);
		model.result().getFeature().add(plot1d);
		model.result().getFeature().add(plot2d);
		assertSame(plot1d, resolver.getView("main", "pg1", true, true));
		assertNull(resolver.getView("main", "pg2", true, true));
	}

	@Test
	void workPlaneShownIn3dUsesTheViewOfTheSequenceHoldingIt() {
		GeomSequence geom = model.geom().get("geom1");
		GeomSequence plane = new GeomSequence("wp1", 2);
		WorkPlaneFeature workPlane = new WorkPlaneFeature("wp1", null, plane);
		geom.feature().add(workPlane);
		View planeView = view2d("view2", plane);
		ViewResolver resolver = host.getWindowManager().getAxisViewManager();
		// With workplane3d off, the plane's own 2D view resolves; with it on, the view of geom1,
		// which holds the plane, resolves.
		workPlane.set("workplane3d", false);
		showGeometry(plane);

		assertSame(planeView, resolver.getView("main", null, true, false));
		workPlane.set("workplane3d", true);
		showGeometry(plane);
		assertSame(view, resolver.getView("main", null, true, false));
	}
}
