/*
 * Checks that editing an object in the draw view adds the EditObjectSelection mouse behaviour to
 * the canvas, and that the edited selection model's dimension and marks are sent to that behaviour
 * as modifyMouseBehavior calls. The canvas records every call as a string. Each test compares the
 * part of that log after a saved start count with the expected strings. The handler is one
 * instance per process, so both setUp and tearDown deactivate it when it still holds a context.
 */
package com.zentaria.guigraphics.renderer;

import static org.junit.jupiter.api.Assertions.*;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.Main;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.sequenceevents.GeomEventHandler;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.edit.util.GuiInfo.GuiViewType;
import com.zentaria.nativeutil.data.RenderDataEvent.TargetType;
import com.zentaria.nativeutil.data.RenderDrawEdit2D;
import com.zentaria.renderer.server.canvas.CanvasStandIn;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** An object being edited in the draw view is shown through the edit mouse behaviour. */
class EditObjectVisualizationTest {

	private ExampleHost host;
	private GeomEventHandler viewModel;
	private CanvasStandIn canvas;
	/** The edited object's selection model: 4 vertices and 4 edges. */
	private final SelectionModel edited = new SelectionModel(99, new int[] { 4, 4 }, 1);

	@BeforeEach
	void setUp() {
		// Clearing first matters because activate throws IllegalStateException while an activation
		// is still open, as the second test shows.
		endEditing();
		Model model = Main.buildModel();
		host = new ExampleHost(model);
		viewModel = (GeomEventHandler) host.getViewModel();
		canvas = ((ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME)).getCanvas();
		viewModel.setGuiView(GuiViewType.DRAW);
		viewModel.setCurrentGeomSequence(model.geom().get("geom1"));
	}

	@AfterEach
	void tearDown() {
		endEditing();
	}

	private static void endEditing() {
		// The handler is one per process; leave it inactive for other tests.
		if (EditObjectVisualizationHandler.getInstance().context != null) {
			EditObjectVisualizationHandler.getInstance().deactivate();
		}
	}

	/** What the edit behaviour was told since the given number of canvas calls. */
	private List<String> editCalls(int from) {
		// Takes the calls made since from, keeps those naming EditObjectSelection and cuts each
		// after its first ": ". For example, "Canvas main: modifyMouseBehavior(...)" becomes
		// "modifyMouseBehavior(...)", while "Canvas main: render()" is dropped.
		return canvas.getCalls().subList(from, canvas.getCalls().size()).stream()
				.filter(c -> c.contains("EditObjectSelection")).map(c -> c.substring(c.indexOf(": ") + 2))
				.collect(Collectors.toList());
	}

	/**
	 * Expected text of one marking call; the expectations below open each batch of marks with sdim
	 * -1, id 0.
	 */
	private static String mark(int sdim, int id, int marking) {
		return "modifyMouseBehavior(EditObjectSelection, {eventType=sel, sdim=" + sdim + ", id=" + id + ", marking="
				+ marking + ", mark=true})";
	}

	private static final String DIM0 = "modifyMouseBehavior(EditObjectSelection, {eventType=dim, sdim=0})";

	@Test
	void editedObjectGetsTheEditBehaviourAndItsSelectionIsMarked() {
		// Vertex 2 is selected and vertex 1 locked before editing starts, so both are sent once
		// the behaviour is added: selected with marking 1, locked with marking 2 and listed last.
		edited.updateSelectedIndices(0, new int[] { 2 }, false);
		edited.setLockedIndex(0, 1, true);
		int start = canvas.getCalls().size();
		RenderDrawEdit2D object = new RenderDrawEdit2D(11, TargetType.DRAW, 42);
		host.getEventManager().fireAddEditObject(object, edited);
		viewModel.setDrawSelectionLevel(SelectionLevel.VTX);
		// Order: the behaviour is added with the object, setting the vertex level sends dimension
		// 0 once, then the marks follow.
		assertEquals(List.of("addMouseBehaviorWithDefaultHandler(EditObjectSelection, EditObject[42 " + object + "])", DIM0,
				mark(-1, 0, 1), mark(0, 2, 1), mark(0, 1, 2)), editCalls(start));

		start = canvas.getCalls().size();
		// Replacing the selection with {2, 3} resends the whole marking, with selected indices in
		// ascending order and the locked vertex still last.
		edited.updateSelectedIndices(0, new int[] { 2, 3 }, true);
		assertEquals(List.of(mark(-1, 0, 1), mark(0, 2, 1), mark(0, 3, 1), mark(0, 1, 2)), editCalls(start));
		// After the new marks are sent, the canvas renders, and that render is its last call.
		assertEquals("Canvas main: render()", canvas.getCalls().get(canvas.getCalls().size() - 1));

		// After the clear, the behaviour is removed and later selection changes send nothing to
		// the canvas.
		host.getEventManager().fireClearEditObject();
		assertFalse(canvas.getMouseBehaviors().contains(MouseBehaviorType.EditObjectSelection));
		start = canvas.getCalls().size();
		edited.updateSelectedIndices(0, new int[] { 0 }, true);
		assertEquals(List.of(), editCalls(start));
	}

	@Test
	void oneActivationAtATimeAndADimensionIsSentOnlyWhenItChanges() {
		host.getEventManager().fireAddEditObject(new RenderDrawEdit2D(11, TargetType.DRAW, 42), edited);
		host.getEventManager().fireAddEditObject(new RenderDrawEdit2D(12, TargetType.DRAW, 43), edited);
		host.getEventManager().fireClearEditObject();

		EditObjectVisualizationHandler handler = EditObjectVisualizationHandler.getInstance();
		// A second canvas, called directly through the handler, whose full log is compared at the
		// end.
		CanvasStandIn other = new CanvasStandIn("other", 10, 10, 1);
		handler.activate(other);
		// The handler is already active on other, so activating it again throws.
		assertThrows(IllegalStateException.class, () -> handler.activate(canvas));
		edited.updateSelectedIndices(1, new int[] { 3 }, false);
		RenderDrawEdit2D object = new RenderDrawEdit2D(13, TargetType.DRAW, 44);
		// Editing starts at dimension 1, so dim=1 is sent and the selected index 3 of dimension 1
		// is marked.
		handler.startEditing(object, edited, 1);
		// Dimension 1 is already current, so nothing is sent; 2 differs and sends dim=2 and only
		// the -1 mark, since dimension 2 has no selection.
		handler.setSpaceDimension(1);
		handler.setSpaceDimension(2);
		handler.deactivate();
		// After deactivate and a new activation, dimension 2 counts as changed again and is
		// resent, without the behaviour being added again.
		handler.activate(other);
		handler.setSpaceDimension(2);
		String dim2 = "modifyMouseBehavior(EditObjectSelection, {eventType=dim, sdim=2})";
		assertEquals(List.of("addMouseBehaviorWithDefaultHandler(EditObjectSelection, EditObject[44 " + object + "])",
				"modifyMouseBehavior(EditObjectSelection, {eventType=dim, sdim=1})", mark(-1, 0, 1), mark(1, 3, 1),
				"render()", dim2, mark(-1, 0, 1), "removeMouseBehavior(EditObjectSelection)", dim2, mark(-1, 0, 1)),
				other.getCalls().stream().map(c -> c.substring(c.indexOf(": ") + 2)).collect(Collectors.toList()));
	}
}
