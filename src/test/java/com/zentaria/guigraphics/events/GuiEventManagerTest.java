/*
 * Tests how GuiEventManager builds and delivers GUI events. Fire methods fill typed accessors and
 * string parameters, and listeners are called in list order, with one registered twice still
 * called once. An event fired from inside a listener is delivered only after the current event has
 * reached every listener. A listener removed during delivery gets nothing further, and failing
 * listeners do not stop delivery, the first exception being rethrown at the end. Between
 * queueEvents and sendQueuedEvents events are held, merged per type and sent in the order each
 * type was first fired.
 */
package com.zentaria.guigraphics.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.physics.Physics;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.nativeutil.data.RenderDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** GUI events, their listeners and the queued merge. */
class GuiEventManagerTest {

	private final Model model = Main.buildModel();
	private final GuiEventManager events = new GuiEventManager(new DesktopWindow(), null);

	/** Records the events it gets, named "name:TYPE". */
	private static IGuiEventListener recorder(String name, List<String> log, List<GuiEvent> received) {
		// Logs "name:TYPE" and keeps the event itself for checks on its fields.
		return e -> {
			log.add(name + ":" + e.getType());
			received.add(e);
		};
	}

	@Test
	void fireMethodsFillTheirEventTypes() {
		List<GuiEvent> got = new ArrayList<>();
		events.addListener(got::add);
		GeomSequence geom = model.geom().get("geom1");
		MeshSequence mesh = model.mesh().get("mesh1");
		Physics oldPhysics = new Physics("phys1", geom);
		Physics newPhysics = new Physics("phys2", geom);

		events.fireCurrentMeshChanged(null, mesh);
		// A selection dimension of 2 comes back as SelectionLevel.FACE.
		events.fireGeomSelectionDimensionChanged(2);
		events.fireCurrentPhysicsChanged(oldPhysics, newPhysics);
		// The view type passed when clearing the work plane sets the work plane's target type,
		// GEOM or DRAW.
		events.fireClearWorkPlane(GuiViewType.GEOM);
		events.fireClearWorkPlane(GuiViewType.DRAW);
		// A true flag is stored as the string parameter "ignore" with value "on".
		events.fireIgnoreSelectionMarkings(true);
		events.fireWidgetCheckboxSelectorChanged("desk", "view", "check1", "on");

		assertSame(mesh, got.get(0).getMeshSequence());
		assertEquals(null, got.get(0).getOldMeshSequence());
		assertEquals(SelectionLevel.FACE, got.get(1).getSelectionDimension());
		assertSame(newPhysics, got.get(2).getPhysicsInterface());
		assertSame(oldPhysics, got.get(2).getPreviousPhysicsInterface());
		assertEquals(RenderDataEvent.TargetType.GEOM, got.get(3).getRenderWorkPlane().getTargetType());
		assertEquals(RenderDataEvent.TargetType.DRAW, got.get(4).getRenderWorkPlane().getTargetType());
		assertEquals("on", got.get(5).getParameter("ignore"));
		GuiEvent widget = got.get(6);
		assertEquals(GuiEvent.Type.WIDGET_CHECKBOX_SELECTOR_CHANGED, widget.getType());
		assertEquals("check1", widget.getParameter("widgetTag"));
		assertEquals("on", widget.getParameter("newValue"));
		assertEquals("desk", widget.getParameter("desktopTag"));
		assertEquals("view", widget.getParameter("viewTag"));
	}

	@Test
	void listenersAreCalledOnceInListOrderUntilRemoved() {
		List<String> log = new ArrayList<>();
		List<GuiEvent> got = new ArrayList<>();
		IGuiEventListener a = recorder("a", log, got);
		IGuiEventListener b = recorder("b", log, got);
		events.addListener(a);
		// addListenerFirst puts b ahead of a, and adding a a second time does not make it run
		// twice.
		events.addListenerFirst(b);
		events.addListener(a);

		events.fireHaltRendering();
		// With b removed, only a receives the resume event.
		events.removeListener(b);
		events.fireResumeRendering();

		assertEquals(List.of("b:HALTRENDERING", "a:HALTRENDERING", "a:RESUMERENDERING"), log);
	}

	@Test
	void eventFiredByAListenerIsDeliveredAfterTheCurrentOne() {
		List<String> log = new ArrayList<>();
		List<GuiEvent> got = new ArrayList<>();
		events.addListener(e -> {
			log.add("a:" + e.getType());
			if (e.getType() == GuiEvent.Type.HALTRENDERING) {
				// This nested fire is held until the halt event has also reached b, giving the
				// order a, b, a, b.
				events.fireResumeRendering();
			}
		});
		events.addListener(recorder("b", log, got));

		events.fireHaltRendering();

		assertEquals(List.of("a:HALTRENDERING", "b:HALTRENDERING", "a:RESUMERENDERING", "b:RESUMERENDERING"), log);
	}

	@Test
	void listenerRemovedDuringDeliveryGetsNoPendingEvents() {
		List<String> log = new ArrayList<>();
		List<GuiEvent> got = new ArrayList<>();
		IGuiEventListener b = recorder("b", log, got);
		// This listener removes b while the halt event is being delivered, so b never receives it.
		events.addListener(e -> events.removeListener(b));
		events.addListener(b);

		events.fireHaltRendering();

		assertEquals(List.of(), log);
		// a listener that removes itself leaves the next listener's entry in place
		events.addListener(new IGuiEventListener() {
			@Override
			public void handleGuiEvent(GuiEvent e) {
				// Removing itself mid-delivery does not make the manager skip the next listener,
				// so c still receives the event.
				events.removeListener(this);
			}
		});
		events.addListener(recorder("c", log, got));
		events.fireResumeRendering();
		assertEquals(List.of("c:RESUMERENDERING"), log);
	}

	@Test
	void failingListenerDoesNotStopDeliveryAndFirstErrorIsRethrown() {
		List<String> log = new ArrayList<>();
		List<GuiEvent> got = new ArrayList<>();
		IllegalStateException first = new IllegalStateException("first");
		// The first two listeners throw, c is still called, and afterwards the first exception,
		// the same instance, is rethrown.
		events.addListener(e -> {
			throw first;
		});
		events.addListener(e -> {
			throw new IllegalArgumentException("second");
		});
		events.addListener(recorder("c", log, got));

		assertSame(first, assertThrows(IllegalStateException.class, events::fireHaltRendering));
		assertEquals(List.of("c:HALTRENDERING"), log);
	}

	@Test
	void queuedEventsAreMergedPerTypeAndSentInFirstFiredOrder() {
		List<String> log = new ArrayList<>();
		List<GuiEvent> got = new ArrayList<>();
		// This test takes the example host's own manager instead of the one built in the field.
		GuiEventManager events = new ExampleHost(model).getEventManager();
		events.addListener(recorder("a", log, got));
		MeshSequence mesh = model.mesh().get("mesh1");
		MeshSequence mesh2 = new MeshSequence("mesh2", model.geom().get("geom1"), mesh.getType());

		// With nothing held, sending delivers nothing, which is why the log is still empty at the
		// check below.
		events.sendQueuedEvents(); // nothing queued: no effect
		events.queueEvents();
		events.fireGuiViewChanged(GuiViewType.GEOM, GuiViewType.DRAW);
		events.fireCurrentMeshChanged(null, mesh);
		// A second queueEvents call keeps the events already held.
		events.queueEvents(); // does not drop what is held
		events.fireGuiViewChanged(GuiViewType.MESH, GuiViewType.GEOM);
		events.fireCurrentMeshChanged(mesh, mesh2);
		assertEquals(List.of(), log);

		events.sendQueuedEvents();
		// Two view changes and two mesh changes merge into one event each: the new values come
		// from the latest event and the old values from the first, so MESH over DRAW and mesh2
		// over null.
		assertEquals(List.of("a:GUIVIEWCHANGED", "a:CURRENTMESHCHANGED"), log);
		assertEquals(GuiViewType.MESH, got.get(0).getGuiView());
		assertEquals(GuiViewType.DRAW, got.get(0).getOldGuiView());
		assertSame(mesh2, got.get(1).getMeshSequence());
		assertEquals(null, got.get(1).getOldMeshSequence());

		// Queueing has ended: events go straight out again.
		events.fireHaltRendering();
		assertEquals("a:HALTRENDERING", log.get(2));
	}

	@Test
	void sendQueuedEventsSendsAllBeforeRethrowing() {
		List<String> log = new ArrayList<>();
		List<GuiEvent> got = new ArrayList<>();
		events.addListener(e -> {
			if (e.getType() == GuiEvent.Type.HALTRENDERING) {
				throw new IllegalStateException("halt");
			}
		});
		events.addListener(recorder("b", log, got));
		events.queueEvents();
		events.fireHaltRendering();
		events.fireResumeRendering();

		// Held events are all sent to every listener, and b gets both, before the halt listener's
		// exception is rethrown.
		assertThrows(IllegalStateException.class, events::sendQueuedEvents);
		assertEquals(List.of("b:HALTRENDERING", "b:RESUMERENDERING"), log);
	}
}
