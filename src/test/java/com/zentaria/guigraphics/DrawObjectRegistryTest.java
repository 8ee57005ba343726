/*
 * Checks how the draw object registry numbers sequences and draw objects. Sequence ids are
 * negative, geometry ids are twice the object's id and so even, and sketch ids are odd. Freed ids
 * are handed out again, and removing or updating drops the matching lookups. The first test
 * reaches the registry through the example host's selection manager and update manager, while the
 * others drive a fresh registry directly.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionManager.SelectionModelType;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.model.util.DrawTopo;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The ids of sequences and draw objects. */
class DrawObjectRegistryTest {

	@Test
	void theHostsViewsGiveIdsToTheSequenceAndItsGeometryAndSketchObjects() {
		Model model = Main.buildModel();
		GeomSequence geom = model.geom().get("geom1");
		ExampleHost host = new ExampleHost(model);
		GeomEventHandler viewModel = (GeomEventHandler) host.getViewModel();
		viewModel.setGuiView(GuiViewType.GEOM);
		viewModel.setCurrentGeomSequence(geom);
		SelectionManager selection = host.getSelectionManager("main");
		DrawObjectRegistry registry = selection.getRegistry();
		// The GEOM and MESH models of one sequence are expected to get the pair -1 and -2, with
		// GEOM taking the odd id.
		assertEquals(-1, registry.getSequenceId(geom, SelectionModelType.GEOM));
		assertEquals(-2, registry.getSequenceId(geom, SelectionModelType.MESH));
		assertTrue(registry.containsId(-2));
		assertEquals(-2, selection.getSequenceModel(SelectionModelType.MESH).getModelId());

		GeomObject blk1 = geom.feature("blk1").object("blk1");
		GeomObject blk2 = geom.feature("blk2").object("blk2");
		viewModel.setGuiView(GuiViewType.DRAW);
		// Rendering in the DRAW view is what registers both blocks under the GEOM topology, so the
		// lookups below depend on this call.
		host.getUpdateManager().renderGeomUpdate(geom, new int[] { blk1.getObjectID(), blk2.getObjectID() },
				new boolean[] { true, true });
		int id1 = registry.findObjectId(blk1, DrawTopo.GEOM);
		// The geometry id is derived from the object id: an object id of 3 gives the draw id 6.
		assertEquals(2 * blk1.getObjectID(), id1);
		assertEquals(DrawTopo.GEOM, DrawObjectRegistry.getTopo(id1));
		assertEquals(blk1, registry.getDrawObject(id1).getDrawObject());
		int[] geomIds = registry.getIdsOfSequence(geom, DrawTopo.GEOM);
		Arrays.sort(geomIds);
		assertArrayEquals(new int[] { id1, registry.getObjectId(blk2, DrawTopo.GEOM) }, geomIds);

		viewModel.setGuiView(GuiViewType.DRAWSKETCH);
		// Switching to DRAWSKETCH lets getObjectId produce ids for the sketch representations, and
		// the two blocks must get distinct positive ids.
		int sketch1 = registry.getObjectId(blk1, DrawTopo.SKETCH);
		int sketch2 = registry.getObjectId(blk2, DrawTopo.SKETCH);
		assertTrue(sketch1 > 0 && sketch2 > 0 && sketch1 != sketch2);
		assertEquals(DrawTopo.SKETCH, DrawObjectRegistry.getTopo(sketch1));
		assertEquals(blk1.getRepInSketch(), registry.getDrawObject(sketch1).getDrawObject());
		assertEquals(sketch1, registry.getDrawObjectId(registry.getDrawObject(sketch1), DrawTopo.SKETCH));
		// A sketch draw object maps back to its block's geometry id, which links the two
		// topologies.
		assertEquals(id1, registry.getDrawObjectId(registry.getDrawObject(sketch1), DrawTopo.GEOM));
		assertEquals(2, registry.getIdsOfSequence(geom, DrawTopo.SKETCH).length);
	}

	@Test
	void sequenceIdsAreTheFirstFreeNegativeOddIdsAndGoWithTheirObjects() {
		Model model = Main.buildModel();
		GeomSequence geom = model.geom().get("geom1");
		GeomSequence second = new GeomSequence("geom2", 2);
		GeomSequence third = new GeomSequence("geom3", 2);
		GeomObject blk1 = geom.feature("blk1").object("blk1");
		DrawObjectRegistry registry = new DrawObjectRegistry();
		// The second sequence gets -3, not -2, because each allocation also holds the even id
		// below it; that is why -4 is present and -5 is not.
		assertEquals(-1, registry.allocateSequenceId(geom));
		assertEquals(-3, registry.allocateSequenceId(second));
		assertTrue(registry.containsId(-4));
		assertFalse(registry.containsId(-5));
		// Zero is never an id, and findObjectId returns it below to mean that nothing was found.
		assertFalse(registry.containsId(0));
		registry.putGeomObject(blk1, 2);
		registry.putSketchObject(blk1, registry.allocateId());

		// updateSequence drops the sequence together with the ids of its objects in both
		// topologies, so -1 becomes free again for the third sequence.
		registry.updateSequence(geom);
		assertFalse(registry.hasSequence(geom));
		assertEquals(0, registry.findObjectId(blk1, DrawTopo.GEOM));
		assertEquals(0, registry.findObjectId(blk1, DrawTopo.SKETCH));
		assertThrows(RuntimeException.class, () -> registry.getSequenceId(geom, SelectionModelType.GEOM));
		assertEquals(-1, registry.allocateSequenceId(third));
		registry.checkConsistency();
	}

	@Test
	void sketchIdsAreOddUnusedAndFreedIdsAreReused() {
		GeomSequence geom = Main.buildModel().geom().get("geom1");
		GeomObject blk1 = geom.feature("blk1").object("blk1");
		GeomObject blk2 = geom.feature("blk2").object("blk2");
		DrawObjectRegistry registry = new DrawObjectRegistry();
		// allocateId is expected to yield odd ids, which keeps sketch ids apart from the even
		// geometry ids.
		int first = registry.allocateId();
		int second = registry.allocateId();
		assertNotEquals(first, second);
		assertEquals(1, first & 1);
		assertEquals(1, second & 1);
		registry.putSketchObject(blk1, first);
		registry.putSketchObject(blk2, second);

		// Freeing the first id makes the next allocateId return it, while the second id stays
		// taken.
		registry.removeSketchIds(new int[] { first });
		assertEquals(first, registry.allocateId());
		assertEquals(0, registry.findObjectId(blk1, DrawTopo.SKETCH));
		assertTrue(registry.allocateId() != second);
		assertArrayEquals(new int[] { second }, registry.getIdsOfSequence(geom, DrawTopo.SKETCH));
		assertArrayEquals(new boolean[] { true }, registry.checkInModel(new int[] { second }));
		// After removal, getDrawObject and getObjectId throw, while findObjectId quietly returns
		// 0.
		assertThrows(RuntimeException.class, () -> registry.getDrawObject(first));
		assertThrows(RuntimeException.class, () -> registry.getObjectId(blk1, DrawTopo.SKETCH));
	}

	@Test
	void removingAStaleIdKeepsTheObjectsNewId() {
		GeomObject blk1 = Main.buildModel().geom().get("geom1").feature("blk1").object("blk1");
		DrawObjectRegistry registry = new DrawObjectRegistry();
		// Registering the same block under 2 and then 4 leaves 2 stale, so removing 2 must not
		// unmap the block's current id 4.
		registry.putGeomObject(blk1, 2);
		registry.putGeomObject(blk1, 4);
		registry.removeGeomIds(new int[] { 2 });
		assertEquals(4, registry.getObjectId(blk1, DrawTopo.GEOM));
		registry.removeGeomIds(new int[] { 4 });
		assertEquals(0, registry.findObjectId(blk1, DrawTopo.GEOM));
		assertThrows(RuntimeException.class, () -> registry.getObjectId(blk1, DrawTopo.GEOM));
	}
}
