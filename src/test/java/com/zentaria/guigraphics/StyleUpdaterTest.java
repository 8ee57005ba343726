/*
 * Checks how selection, material and operation colours become part materials for the geometry and
 * draw scenes. Setup builds the example model, a host and its main axis view, and puts the view
 * model in the geometry view on geom1. block() adds a block feature whose operation carries a
 * colour and two flags, plus an output selection on the block's object. Colours reach a scene
 * through style events fired at the host, where partMaterials() reads the setPartMaterials calls
 * the scene logged, or are collected directly by calling a SelectionStyleUpdater through update().
 * The tests cover the order of the collected entries, view flags, output selection kinds, and a
 * work plane shown in 3D.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomObjectSelectionFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Material;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.Selection;
import com.zentaria.model.dbimodel.SelectionFeature;
import com.zentaria.model.dbimodel.View;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.operations.GeomOperationStandIn;
import com.zentaria.model.operations.IGeomOperation;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataEvent.StyleEventType;
import com.zentaria.renderer.server.graphics3d.PartMaterialData;
import com.zentaria.util.renderer.SceneCategoryType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Selection and material colours as part materials. */
class StyleUpdaterTest {

	private Model model;
	private GeomSequence geom;
	private View view;
	private ExampleHost host;
	private GeomEventHandler viewModel;
	private ExampleAxisView axis;

	/** An operation that colours its output selections with color. */
	private static IGeomOperation operation(String color, boolean colorAll, boolean fullSelection) {
		// The colour and the two flags are passed to the operation in this order; the last
		// argument stays null in every use here.
		return new GeomOperationStandIn(color, colorAll, fullSelection, null);
	}

	@BeforeEach
	void setUp() {
		model = Main.buildModel();
		geom = model.geom().get("geom1");
		view = model.view("view1");
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		axis = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
	}

	/** A block feature with one object and an output selection of dimension dim on it. */
	private GeomObjectSelectionFeature block(String tag, IGeomOperation operation, int dim, int... entities) {
		// The feature is added to the sequence before the object is built, so
		// geom.feature().size() already counts it, e.g. 3 for blk3 after the example's blk1 and
		// blk2.
		GeomFeature feature = new GeomFeature(tag, "Block", operation);
		geom.feature().add(feature);
		// The first array gives per-dimension entity counts, which is why each block later shows
		// domain 0 and faces 0 to 5 in the draw scene.
		GeomObject object = new GeomObject(tag, new int[] { 8, 12, 6, 1 }, new int[] { geom.feature().size() });
		feature.addObject(object);
		GeomObjectSelectionFeature output = new GeomObjectSelectionFeature(tag + "_sel", dim);
		feature.getOutputSelection().add(output);
		// dim -1 with no entities selects the whole object, as the output selection tests use;
		// otherwise the entities are numbers of that dimension.
		output.add(object, entities);
		return output;
	}

	private void fire(StyleEventType type, StyleData.Type dataType) {
		// Each fired event targets the active scene on the main axis and carries one StyleData of
		// the given type.
		StyleDataEvent event = new StyleDataEvent(StyleEventType.ACTIVE_SCENE, type);
		event.setTargetAxis(ExampleAxisView.MAIN_AXIS_NAME);
		event.addStyleData(new StyleData(dataType, true, true));
		host.getRenderDataEventManager().fireStyleEvent(event);
	}

	/**
	 * Keeps only setPartMaterials calls of one scene, so comparing counts before and after an
	 * event shows whether the scene got new materials.
	 */
	private List<String> partMaterials(SceneCategoryType scene) {
		return axis.getSceneGraphManager().getScene(scene).getScene().getCalls().stream()
				.filter(c -> c.contains("setPartMaterials(")).collect(Collectors.toList());
	}

	/** A type's view of target, giving result for the method named method. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Object target, String method, Object result) {
		// Any call other than the named method goes to target by reflection; with method null,
		// equals(null) is false, so every call is forwarded and the proxy behaves like target
		// while implementing only type.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getName().equals(method) ? result : m.invoke(target, a));
	}

	/**
	 * Returns the updater's boolean result followed by what it added to a fresh list, e.g. "false
	 * []" when nothing was collected.
	 */
	private static String update(SelectionStyleUpdater updater, GuiContext host, GeomObjectSelectionFeature feature) {
		List<PartMaterialData> materials = new ArrayList<>();
		return updater.update(host, ExampleAxisView.MAIN_AXIS_NAME, materials, feature) + " " + materials;
	}

	@Test
	void materialsChangedEventGivesTheGeometrySceneMaterialAndSelectionColours() {
		GeomObjectSelectionFeature output = block("blk3", operation("red", true, true), 3, 1);
		// sel1 points at blk3's output selection, so its domain shows in the operation's red.
		model.selection().add(new SelectionFeature("sel1", geom, 3, new int[] { 3 }, output));
		// the model's own selection is drawn in the colour it was given, a theme colour resolved
		SelectionFeature own = new SelectionFeature("sel2", geom, 2, new int[] { 2 }, null);
		own.setColor("highlight");
		model.selection().add(own);
		Material material = new Material("mat1", new Selection("s1", geom, 3, new int[] { 1, 2 }));
		material.set("color", "blue");
		model.material().add(material);
		// Counted after setup so that the assertions below see only the calls the events cause.
		int before = partMaterials(SceneCategoryType.GEOM).size();

		fire(StyleEventType.MATERIALS_CHANGED, StyleData.Type.MATERIALS);
		List<String> calls = partMaterials(SceneCategoryType.GEOM);
		assertEquals(before + 1, calls.size());
		// Uncoloured entries for the three domains and eighteen faces of the three blocks come
		// first, then red, then sel2's resolved highlight, then mat1's blue. Entity numbers become
		// zero-based indices: sel1's 3 is [2], sel2's 2 is [1] and the material's 1 and 2 are [0,
		// 1].
		assertEquals("GeomScene geom3d: setPartMaterials([Material[dim 3 [0, 1, 2] \"\"], "
				+ "Material[dim 2 [0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17] \"\"], "
				+ "Material[dim 3 [2] \"red\"], Material[dim 2 [1] \"1.0,0.5019608,0.0,1.0\"], Material[dim 3 [0, 1] \"blue\"]], \"\")",
				calls.get(calls.size() - 1));

		// Nothing changed: the scene is not given the materials again.
		fire(StyleEventType.MATERIALS_CHANGED, StyleData.Type.MATERIALS);
		// The repeated event adds no call; after the colour change exactly one new call appears,
		// at index before + 1, and it holds green.
		assertEquals(before + 1, partMaterials(SceneCategoryType.GEOM).size());
		material.set("color", "green");
		fire(StyleEventType.MATERIALS_CHANGED, StyleData.Type.MATERIALS);
		assertTrue(partMaterials(SceneCategoryType.GEOM).get(before + 1).contains("Material[dim 3 [0, 1] \"green\"]"));
	}

	@Test
	void viewFlagsAndGeometryDecideWhichColoursAreCollected() {
		// blk3's operation colours red with both flags set; blk4's yellow operation has its last
		// flag false.
		GeomObjectSelectionFeature full = block("blk3", operation("red", true, true), 3, 1);
		GeomObjectSelectionFeature local = block("blk4", operation("yellow", true, false), 3, 1);
		// The local selection is listed first in the model, but full-selection colours come first.
		model.selection().add(new SelectionFeature("sel2", geom, 3, new int[] { 4 }, local));
		model.selection().add(new SelectionFeature("sel1", geom, 3, new int[] { 3 }, full));
		model.material().add(new Material("mat1", new Selection("s1", geom, 2, new int[] { 5 })));
		// The same instance is reused for the updates below, so each result depends on what the
		// previous update left in it.
		MaterialSelectionData data = new MaterialSelectionData();

		String all = update(data, host, null);
		// Red precedes yellow despite the model order; mat1 has no colour of its own, so its face
		// 5 is listed as dim 2 [4] with an empty colour.
		assertTrue(all.endsWith("Material[dim 3 [2] \"red\"], Material[dim 3 [3] \"yellow\"], Material[dim 2 [4] \"\"]]"), all);

		view.set("showmaterial", false);
		String noMaterials = update(data, host, null);
		// Turning showmaterial off removes the material entry, leaving yellow last; the leading
		// true comes with a changed list.
		assertTrue(noMaterials.startsWith("true ") && noMaterials.endsWith("\"yellow\"]]"), noMaterials);

		view.set("renderwireframe", true);
		String uncoloured = update(data, host, null);
		// With renderwireframe also on, red no longer appears in the collected list.
		assertTrue(uncoloured.startsWith("true ") && !uncoloured.contains("red"), uncoloured);

		// another kind of geometry sequence of the model gets its uncoloured entries
		Object other = proxy(IGeomSequence.class, geom, null, null);
		Object info = proxy(GuiModelInfo.class, host.getModelInfo(ExampleAxisView.MAIN_AXIS_NAME), "getGeomSequence", other);
		String plain = update(new MaterialSelectionData(), proxy(GuiContext.class, host, "getModelInfo", info), null);
		// A fresh MaterialSelectionData is used. The host proxy returns info from getModelInfo,
		// and info returns a sequence that is not a GeomSequence, so only uncoloured entries are
		// collected: the four domains and then the faces.
		assertTrue(plain.startsWith("true [Material[dim 3 [0, 1, 2, 3] \"\"], Material[dim 2 [0, 1,"), plain);

		// A 1D geometry is not coloured.
		GeomSequence line = new GeomSequence("geom2", 1);
		model.geom().add(line);
		viewModel.setCurrentGeomSequence(line);
		// With a 1D current sequence both updaters return false and collect nothing.
		assertEquals("false []", update(data, host, null));
		assertEquals("false []", update(new WorkPlaneStyleUpdater(), host, null));
	}

	/** Shows the drawn objects of the geometry, as the model reports them when it is built. */
	private void showDrawnObjects() {
		// The draw view is entered first, then every object up to the current feature is reported
		// with each flag true, so the draw scene and the registry know them before drawId is
		// called.
		viewModel.setGuiView(GuiViewType.DRAW);
		List<Integer> ids = new ArrayList<>();
		for (GeomObject object : geom.getObjectsUpToFeature(geom.current())) {
			ids.add(object.getObjectID());
		}
		boolean[] inSequence = new boolean[ids.size()];
		Arrays.fill(inSequence, true);
		host.getUpdateManager().renderGeomUpdate(geom, ids.stream().mapToInt(Integer::intValue).toArray(), inSequence);
	}

	private int drawId(String tag) {
		// The id the registry gave the object of feature tag in the GEOM topology; it exists only
		// after showDrawnObjects.
		return host.getSelectionManager(ExampleAxisView.MAIN_AXIS_NAME).getRegistry()
				.findObjectId(geom.feature(tag).object(tag), DrawTopo.GEOM);
	}

	@Test
	void selectionColourEventGivesTheDrawSceneObjectPartColours() {
		block("blk3", operation("red", true, true), 3, 1);
		showDrawnObjects();
		int id = drawId("blk3");

		fire(StyleEventType.CHANGED, StyleData.Type.SELECTION_COLOR);
		List<String> calls = partMaterials(SceneCategoryType.DRAW);
		String last = calls.get(calls.size() - 1);
		// Entries go object by object, starting with blk1's domain and faces, all uncoloured.
		assertTrue(last.startsWith("DrawScene 3d: setPartMaterials([Material[object " + drawId("blk1") + " Domain [0] \"\"], Material[object "
				+ drawId("blk1") + " Face [0, 1, 2, 3, 4, 5] \"\"], "), last);
		// blk3 is last: its six faces uncoloured, then its domain 0 in red from its output
		// selection on domain 1.
		assertTrue(last.endsWith("Material[object " + id + " Face [0, 1, 2, 3, 4, 5] \"\"], Material[object " + id
				+ " Domain [0] \"red\"]], \"\")"), last);
	}

	@Test
	void outputSelectionsAreColouredByKindAndByTheFeatureAskedFor() {
		// A whole-object selection colours every domain and boundary of the object.
		block("blk3", operation("red", false, true), -1);
		// Entity selections below dimension 2, or of operations that do not colour all, are not coloured.
		block("blk4", operation("green", true, true), 1, 1);
		GeomObjectSelectionFeature notAll = block("blk5", operation("yellow", false, true), 3, 1);
		GeomObjectSelectionFeature unset = block("blk6", operation(null, true, true), 2, 2);
		// the example's own block, with its operation, has an (uncoloured) output selection too
		geom.feature("blk1").getOutputSelection().add(new GeomObjectSelectionFeature("blk1_sel", 3));
		showDrawnObjects();
		// One updater is used for all calls, so its second update shows whether it remembers its
		// last result.
		WorkPlaneStyleUpdater updater = new WorkPlaneStyleUpdater();

		String coloured = update(updater, host, null);
		// blk3's whole-object output colours both domain 0 and all six faces red.
		assertTrue(coloured.contains("Material[object " + drawId("blk3") + " Domain [0] \"red\"], Material[object " + drawId("blk3")
				+ " Face [0, 1, 2, 3, 4, 5] \"red\"]"), coloured);
		assertFalse(coloured.contains("green") || coloured.contains("yellow"), coloured);
		// Repeating the update with nothing changed returns false and adds nothing.
		assertEquals("false []", update(updater, host, null));

		// With a feature asked for, only it is coloured, with the theme highlight when it has no colour of its own.
		String highlighted = update(updater, host, unset);
		// unset has no colour, so its face 2 appears as index [1] in the resolved highlight, the
		// same value sel2 got in the first test.
		assertTrue(highlighted.endsWith("Material[object " + drawId("blk6") + " Face [1] \"1.0,0.5019608,0.0,1.0\"]]"), highlighted);
		assertFalse(highlighted.contains("red"), highlighted);
		// Asking for notAll directly still gives no yellow, because its operation's second flag is
		// false.
		assertFalse(update(updater, host, notAll).contains("yellow"));
	}

	@Test
	void workPlaneShownIn3dAlsoColoursTheHoldingGeometryUpToTheWorkPlane() {
		block("blk3", operation("red", true, true), 3, 1);
		// The work plane's own 2D sequence; it becomes the current sequence before the update
		// below.
		GeomSequence plane = new GeomSequence("wp1", 2);
		WorkPlaneFeature workPlane = new WorkPlaneFeature("wp1", operation(null, true, true), plane);
		// Only with workplane3d set does the holding geometry get coloured for the plane, as the
		// test name states.
		workPlane.set("workplane3d", true);
		geom.feature().add(workPlane);
		View planeView = new View("view2", 2, plane);
		planeView.set("hidestatus", "hide");
		planeView.set("showselection", true);
		model.view().add(planeView);
		// blk4 is added after the work plane, so the colouring up to the plane leaves it out.
		block("blk4", operation("blue", true, true), 3, 1);
		showDrawnObjects();
		viewModel.setCurrentGeomSequence(plane);
		String coloured = update(new WorkPlaneStyleUpdater(), host, null);
		// The holding geometry is coloured as it is before the work plane: blk4 after it is not.
		assertTrue(coloured.endsWith("Material[object " + drawId("blk3") + " Domain [0] \"red\"]]"), coloured);
		assertFalse(coloured.contains("blue"), coloured);
		// The check is true for the plane's sequence and false for geom1.
		assertTrue(WorkPlaneStyleUpdater.isSingleVolumeSequence(plane, model));
		assertFalse(WorkPlaneStyleUpdater.isSingleVolumeSequence(geom, model));
	}
}
