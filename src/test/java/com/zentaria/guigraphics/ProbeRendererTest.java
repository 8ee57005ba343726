/*
 * Checks how ExampleProbeRenderer turns a probe feature into a preview on the main canvas. Each
 * test builds a host from Main.buildModel() and records every render data event it fires. It then
 * reads the arguments of the last showProbePreview call the canvas logged. The tests fix the event
 * order and what clear() leaves, when a line is drawn, how a 1D point is padded, and that a point
 * evaluation shows the probe that owns its list.
 */
package com.zentaria.guigraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zentaria.example.ExampleAxisView;
import com.zentaria.example.ExampleHost;
import com.zentaria.example.ExampleProbeRenderer;
import com.zentaria.example.Main;
import com.zentaria.model.dbimodel.ProbeFeatureList;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.operations.operationID.ProbeOperationID;
import com.zentaria.nativeutil.data.RenderDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Probe preview. */
class ProbeRendererTest {

	private ExampleHost host;
	private ExampleAxisView axis;
	/**
	 * Filled in firing order by the listener added in setUp; JUnit Jupiter makes a new test
	 * instance per method, so each test starts with an empty list.
	 */
	private final List<RenderDataEvent> events = new ArrayList<>();

	@BeforeEach
	void setUp() {
		host = new ExampleHost(Main.buildModel());
		axis = (ExampleAxisView) host.getMainAxisView(ExampleAxisView.MAIN_AXIS_NAME);
		host.getRenderDataEventManager().addRenderDataListener(events::add);
	}

	/**
	 * Every probe gets delta 0.5 and a line from 0,0,0 to 1,1,1, and only the operation, line
	 * method and point vary, so the expected strings show which inputs the renderer used.
	 */
	private static PropFeature probe(String operationID, String method, String coord) {
		PropFeature probe = new PropFeature("pdom1", operationID);
		probe.set("coord", coord);
		probe.set("delta", "0.5");
		probe.set("linemethod", method);
		probe.set("linefirst", "0,0,0");
		probe.set("linesecond", "1,1,1");
		return probe;
	}

	/** The point, line and delta of the preview the canvas got last. */
	private String preview() {
		// Keeps only showProbePreview calls, takes the last with reduce((a, b) -> b), and strips
		// the prefix so only the argument list remains; orElseThrow fails the test if no preview
		// was shown.
		return axis.getCanvas().getCalls().stream().filter(c -> c.startsWith("Canvas main: showProbePreview")).reduce((a, b) -> b).orElseThrow()
				.substring("Canvas main: showProbePreview".length());
	}

	@Test
	void probeIsSentAsPreviewThenAxisUpdateThenRepaint() {
		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 3).renderProbe(probe("DomainProbe", "line", "1,2,3"), "DomainProbe", "line");

		assertEquals("[PREVIEW main, AXIS_VIEW main, RENDER main]", events.stream()
				.map(e -> e.getEventType() + " " + e.getTargetAxis()).toList().toString());
		// The string "1,2,3" becomes three doubles, linefirst and linesecond become the two line
		// ends, and "0.5" becomes the delta.
		assertEquals("([1.0, 2.0, 3.0], [[0.0, 0.0, 0.0], [1.0, 1.0, 1.0]], 0.5)", preview());
		List<String> canvasCalls = axis.getCanvas().getCalls();
		assertEquals("Canvas main: render()", canvasCalls.get(canvasCalls.size() - 1));

		// A second renderer on the same axis clears the preview to a null point, a null line and
		// delta 0.0.
		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 3).clear();
		assertEquals("(null, null, 0.0)", preview());
	}

	@Test
	void lineIsDrawnOnlyIn3dForProbesWithALineMethod() {
		// The feature's own linemethod of none is enough to drop the line, although "line" is
		// passed as the method argument; the delta drops to 0.0 with it.
		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 3).renderProbe(probe("DomainProbe", "none", "1,2,3"), "DomainProbe", "line");
		assertEquals("([1.0, 2.0, 3.0], null, 0.0)", preview());
		String boundary = ProbeOperationID.BOUNDARYPOINT.toString();
		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 3).renderProbe(probe(boundary, "line", "1,2,3"), boundary, "line");
		assertEquals("([1.0, 2.0, 3.0], null, 0.0)", preview());
		// With 2 instead of 3 the point keeps two components and no line is drawn.
		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 2).renderProbe(probe("DomainProbe", "line", "1,2"), "DomainProbe", "line");
		assertEquals("([1.0, 2.0], null, 0.0)", preview());
		// A 1D point gets y = 0.
		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 1).renderProbe(probe("DomainProbe", "line", "2.5"), "DomainProbe", "line");
		assertEquals("([2.5, 0.0], null, 0.0)", preview());
	}

	@Test
	void pointEvaluationUsesTheProbeHoldingItsFeatureList() {
		PropFeature owner = probe("DomainProbe", "line", "4,5,6");
		// The list is created with owner as its holder, so the evaluation added below can be
		// traced back to that probe.
		ProbeFeatureList list = new ProbeFeatureList("feature", owner);
		String pointExpr = ProbeOperationID.POINTEXPR.toString();
		PropFeature evaluation = probe(pointExpr, "line", "9,9,9");
		list.add(evaluation);

		new ExampleProbeRenderer(host, ExampleAxisView.MAIN_AXIS_NAME, 3).renderProbe(evaluation, pointExpr, "line");
		// The evaluation's own point 9,9,9 is not used; the preview shows the owner's 4,5,6 and no
		// line.
		assertEquals("([4.0, 5.0, 6.0], null, 0.0)", preview());
	}
}
