/*
 * Tests how PhysicsMarkers turns the marker definitions of physics features into calls on the
 * geometry scene of the example host's main axis. setUp builds a fresh model with one physics on
 * geom1, whose marker property is on, and a host whose current object is a field the tests set.
 * Each test attaches features carrying configurable Symbol markers, runs an update directly or
 * through a style event, and compares the scene's recorded call strings for that action alone, as
 * drawn slices them. The boolean from updatePhysicsMarkers is checked too: true where a redraw or
 * hide is expected, false where nothing is sent.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.applapi.IPhysicsSymbol;
import com.zentaria.model.applapi.IPhysicsSymbol.SymbolType;
import com.zentaria.model.applapi.IPhysicsSymbol.SymbolVisibility;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.dbimodel.physics.ApplFeature;
import com.zentaria.model.dbimodel.physics.Physics;
import com.zentaria.model.dbimodel.physics.PhysicsFeature;
import com.zentaria.model.dbimodel.physics.PhysicsFeatureList;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataEvent.StyleEventType;
import com.zentaria.renderer.server.scene.GeomScene;
import com.zentaria.renderer.server.scene.Trace;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.CsColor;
import com.zentaria.util.renderer.SceneCategoryType;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Physics markers. */
class PhysicsMarkersTest {

	/** A marker as a physics feature defines it. */
	static class Symbol implements IPhysicsSymbol {
		/**
		 * Fields are mutable so each test configures its markers; the defaults are one empty icon
		 * path, a NORMAL type shown if enabled, and one selection entry whose third element holds
		 * 1 and 3.
		 */
		String[] icons = { "" };
		SymbolType type = SymbolType.NORMAL;
		SymbolVisibility visibility = SymbolVisibility.IF_ENABLED;
		/**
		 * getSelection(index) returns selections[index], so a symbol with one entry answers index
		 * 0 alone; the joint test gives two entries.
		 */
		int[][][] selections = { { {}, {}, { 1, 3 } } };
		double[][] planes;
		CsColor[] planeColors;
		double[] connector;
		JointType joint;

		Symbol(SymbolType type) {
			this.type = type;
		}

		public String[] getIcon() {
			return icons;
		}

		public SymbolType getType() {
			return type;
		}

		public SymbolVisibility getVisibility() {
			return visibility;
		}

		public boolean showCoordSyst() {
			return false;
		}

		public int[][] getSelection(int index) {
			return selections[index];
		}

		public double[][] getPlanesPoints() {
			return planes;
		}

		public CsColor[] getPlanesColors() {
			return planeColors;
		}

		public double[] getConnectorPosition() {
			return connector;
		}

		public JointType getJointType() {
			return joint;
		}

		public BoundaryPosition getBoundaryPosition() {
			return BoundaryPosition.DEFAULT;
		}

		public CsColor getArrowColor() {
			return CsColor.RED;
		}
	}

	private Model model;
	private GeomSequence geom;
	private Object currentObject;
	private ExampleHost host;
	private GeomScene scene;
	private Physics physics;

	@BeforeEach
	void setUp() {
		model = Main.buildModel();
		geom = model.geom().get("geom1");
		// The host's current object is what the user selected in the model tree; the test chooses it.
		host = new ExampleHost(model) {
			@Override
			public Object getCurrentObject() {
				return currentObject;
			}
		};
		GeomEventHandler viewModel = (GeomEventHandler) host.getViewModel();
		// GEOM view with geom1 current, so the markers of physics on geom1 are the ones drawn into
		// the scene fetched next.
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		ExampleAxisView axis = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		// The GEOM category scene of the main axis records each call it receives as a string,
		// which the tests compare.
		scene = (GeomScene) axis.getSceneGraphManager().getScene(SceneCategoryType.GEOM).getScene();
		physics = physics("phys1", geom);
	}

	/**
	 * Adds a physics on the given geometry with its PhysicsSymbols property on; one test turns the
	 * property off to suppress its markers.
	 */
	private Physics physics(String tag, GeomSequence on) {
		Physics p = new Physics(tag, on);
		model.physics().add(p);
		PropFeature symbols = new PropFeature("PhysicsSymbols", "PhysicsSymbols");
		symbols.set("PhysicsSymbols", true);
		p.addProp(symbols);
		return p;
	}

	/** A feature in the list showing the given markers. */
	private PhysicsFeature feature(PhysicsFeatureList in, String tag, IPhysicsSymbol... symbols) {
		ApplFeature appl = new ApplFeature();
		PhysicsFeature feature = new PhysicsFeature(tag, "Wall", appl);
		// The per-feature flag starts on; tests clear it to hide this feature's markers.
		feature.set("showPhysicsSymbols", true);
		in.add(feature);
		appl.setPhysicsSymbols(feature, symbols);
		return feature;
	}

	/** The scene calls made by action. */
	private List<String> drawn(Runnable action) {
		int before = scene.getCalls().size();
		action.run();
		List<String> all = scene.getCalls();
		// The size stays below Trace.KEEP, so the list still holds every call and the sublist from
		// the earlier size covers exactly this action's calls.
		assertTrue(all.size() < Trace.KEEP, "the scene keeps every call made here");
		return all.subList(before, all.size());
	}

	/**
	 * Runs one update against the shared scene, checks its return value against expected, and
	 * returns the calls it made.
	 */
	private List<String> update(PhysicsMarkers markers, boolean expected) {
		return drawn(() -> assertEquals(expected, markers.updatePhysicsMarkers(host, scene)));
	}

	@Test
	void markersChangedEventDrawsTheMarkersOfTheShownGeometry() {
		Symbol planes = new Symbol(SymbolType.PLANES);
		// Each row of nine numbers gives three points of a plane; the expected call shows origins
		// (0,0,0) and (0,0,5) with normals (0,0,1) and (1,0,0), the cross products of the edges
		// from the first point, e.g. (1,0,0)×(0,1,0) = (0,0,1).
		planes.planes = new double[][] { { 0, 0, 0, 1, 0, 0, 0, 1, 0 }, { 0, 0, 5, 0, 1, 5, 0, 0, 6 } };
		planes.planeColors = new CsColor[] { CsColor.GREEN, CsColor.RED };
		feature(physics.feature(), "wall1", new Symbol(SymbolType.NORMAL), planes);
		// The first firing is expected to show markers, clear them, draw the default selection
		// entries 1 and 3 as normal markers with arguments 2,0 and 2,2, then draw the planes.
		StyleDataEvent event = new StyleDataEvent(StyleEventType.ACTIVE_SCENE, StyleEventType.MARKERS_CHANGED);
		event.setTargetAxis(ExampleAxisView.MAIN_AXIS_NAME);
		event.addStyleData(new StyleData(StyleData.Type.PHYSICS_MARKERS, true, true));

		List<String> calls = drawn(() -> host.getRenderDataEventManager().fireStyleEvent(event));
		assertEquals(List.of("GeomScene geom3d: showPhysicsMarkers(true)", "GeomScene geom3d: clearPhysicsMarkers()",
				"GeomScene geom3d: physicsMarkerNormal(\"\", 2, 0, false, true, CsColor[255,0,0,255])",
				"GeomScene geom3d: physicsMarkerNormal(\"\", 2, 2, false, true, CsColor[255,0,0,255])",
				"GeomScene geom3d: physicsPlanes([[0.0, 0.0, 0.0], [0.0, 0.0, 5.0]], [[0.0, 0.0, 1.0], [1.0, 0.0, 0.0]], "
						+ "CsColor[0,255,0,255])"),
				calls);

		// Switched off, the drawn markers are hidden; switched on, they are shown again.
		for (boolean on : new boolean[] { false, true }) {
			StyleDataEvent toggle = new StyleDataEvent(StyleEventType.ACTIVE_SCENE, StyleEventType.MARKERS_CHANGED);
			toggle.setTargetAxis(ExampleAxisView.MAIN_AXIS_NAME);
			toggle.addStyleData(new StyleData(StyleData.Type.PHYSICS_MARKERS, true, on));
			assertEquals(List.of("GeomScene geom3d: showPhysicsMarkers(" + on + ")"),
					drawn(() -> host.getRenderDataEventManager().fireStyleEvent(toggle)));
		}
	}

	@Test
	void markersAreRedrawnOnlyWhenTheirStateChanges() {
		PhysicsFeature wall = feature(physics.feature(), "wall1", new Symbol(SymbolType.NORMAL));
		PhysicsMarkers markers = new PhysicsMarkers();
		markers.setMarkersEnabled(true);
		// The first update draws; a second with nothing changed returns false with no calls, and a
		// null scene also returns false.
		assertTrue(update(markers, true).contains("GeomScene geom3d: clearPhysicsMarkers()"));
		assertEquals(List.of(), update(markers, false));
		assertFalse(markers.updatePhysicsMarkers(host, null));

		// Switched off: the state changed, but with no markers the old ones are only hidden.
		wall.set("showPhysicsSymbols", false);
		assertEquals(List.of("GeomScene geom3d: showPhysicsMarkers(false)"), update(markers, true));
		wall.set("showPhysicsSymbols", true);
		// With the feature flag back on but the physics property off, the update is expected to
		// send nothing and return false.
		physics.prop("PhysicsSymbols").set("PhysicsSymbols", false);
		assertEquals(List.of(), update(markers, false));

		physics.prop("PhysicsSymbols").set("PhysicsSymbols", true);
		update(markers, true);
		// resetStateHash drops the last drawn state, so an update with nothing else changed draws
		// again.
		markers.resetStateHash();
		assertTrue(update(markers, true).contains("GeomScene geom3d: clearPhysicsMarkers()"));
		// An inactive physics shows nothing.
		physics.setActive(false);
		assertEquals(List.of("GeomScene geom3d: showPhysicsMarkers(false)"), update(markers, true));
	}

	@Test
	void visibilityFollowsTheEnableFlagsTheSelectedObjectAndTheShownGeometry() {
		Symbol whenPhysics = new Symbol(SymbolType.TANGENT);
		whenPhysics.visibility = SymbolVisibility.WHEN_PHYSICS_SELECTED;
		// Entity 4 here, and 5 in the next symbol, appear as 3 and 4 in the expected tangent
		// calls.
		whenPhysics.selections = new int[][][] { { {}, { 4 } } };
		Symbol whenSelected = new Symbol(SymbolType.TANGENT_REVERSED);
		whenSelected.visibility = SymbolVisibility.IF_ENABLED_WHEN_SELECTED;
		whenSelected.selections = new int[][][] { { {}, { 5 } } };
		PhysicsFeature wall = feature(physics.feature(), "wall1", whenPhysics, whenSelected);
		wall.set("showPhysicsSymbols", false);
		// A subfeature of an inactive feature is hidden with it.
		PhysicsFeature off = feature(physics.feature(), "off1");
		off.setActive(false);
		feature(off.feature(), "child1", new Symbol(SymbolType.NORMAL));
		// A second physics on a separate 3D geometry that is not the shown one.
		feature(physics("phys2", new GeomSequence("other", 3)).feature(), "wall2", new Symbol(SymbolType.NORMAL_REVERSED));
		PhysicsMarkers markers = new PhysicsMarkers();
		markers.setMarkersEnabled(true);

		// Nothing selected: only the marker of the other geometry is on, and it is not drawn here.
		assertEquals(List.of("GeomScene geom3d: showPhysicsMarkers(true)", "GeomScene geom3d: clearPhysicsMarkers()"),
				update(markers, true));

		// With the physics itself selected, its WHEN_PHYSICS_SELECTED marker is drawn though the
		// feature flag is off, while the IF_ENABLED_WHEN_SELECTED one is not.
		currentObject = physics;
		List<String> physicsSelected = update(markers, true);
		assertEquals(List.of("GeomScene geom3d: clearPhysicsMarkers()",
				"GeomScene geom3d: physicsMarkerEdgeTangent(\"\", 3, false, CsColor[255,0,0,255])"), physicsSelected);

		// Selecting a feature of the physics keeps the physics selected; its own marker needs its flag.
		currentObject = wall;
		// Without the flag, selecting the feature leaves the drawn state as it was, so there are
		// no calls and the result is false.
		assertEquals(List.of(), update(markers, false));
		wall.set("showPhysicsSymbols", true);
		List<String> featureSelected = update(markers, true);
		// The last call draws the second symbol, with true where the first symbol's call had
		// false.
		assertEquals("GeomScene geom3d: physicsMarkerEdgeTangent(\"\", 4, true, CsColor[255,0,0,255])",
				featureSelected.get(featureSelected.size() - 1));
	}

	@Test
	void connectorAndJointMarkersAndTheirIcons() {
		Symbol connector = new Symbol(SymbolType.CONNECTOR);
		connector.connector = new double[0];
		connector.selections = new int[][][] { { {}, { 2, 6 } } };
		// A class file stands in for an icon image: it is a resource on the class path.
		connector.icons = new String[] { "com/zentaria/guigraphics/PhysicsMarkersTest.class" };
		Symbol joint = new Symbol(SymbolType.JOINT);
		joint.joint = IPhysicsSymbol.JointType.CENTROID_OF_DESTINATION;
		// The joint uses two selection entries; both markers share one icon path, and the test
		// expects a single markerImage call for it.
		joint.selections = new int[][][] { { { 1 }, { 3 } }, { {}, {}, { 7 } } };
		joint.icons = connector.icons;
		feature(physics.feature(), "wall1", connector, joint);

		// A fresh instance with no earlier state, so this update is expected to draw.
		List<String> calls = update(new PhysicsMarkers(), true);
		assertEquals(1, calls.stream().filter(c -> c.contains("markerImage(")).count(), calls.toString());
		assertTrue(calls.contains("GeomScene geom3d: physicsLines(\"com/zentaria/guigraphics/PhysicsMarkersTest.class\", "
				+ "[1], [[1, 5]], [CsColor[0,255,0,255]], [0])"), calls.toString());
		assertTrue(calls.contains("GeomScene geom3d: physicsLines(\"com/zentaria/guigraphics/PhysicsMarkersTest.class\", "
				+ "[1, 2], [[3], [7]], [CsColor[255,0,0,255], CsColor[0,255,0,255]], [1])"), calls.toString());

		// The changed icon of the already attached symbol is read by a new instance, which is
		// expected to throw an FlException naming the missing path.
		connector.icons = new String[] { "no/such/icon.png" };
		FlException error = assertThrows(FlException.class, () -> new PhysicsMarkers().updatePhysicsMarkers(host, scene));
		assertTrue(error.getMessage().contains("no/such/icon.png"), error.getMessage());
	}
}
