package com.zentaria.example;

import com.zentaria.guigraphics.ProbeRenderer;
import com.zentaria.model.dbimodel.PropFeature;

/** The host's probe preview on an axis: the point is the probe's "coord", the delta its "delta". */
public class ExampleProbeRenderer extends ProbeRenderer {

	public ExampleProbeRenderer(ExampleHost host, String targetAxis, int dimension) {
		super(host.getRenderDataEventManager(), targetAxis, dimension);
	}

	@Override
	protected double[] getPoint(PropFeature prop) {
		return prop.getDoubleArray("coord");
	}

	@Override
	protected double getDelta(PropFeature prop) {
		return prop.getDouble("delta");
	}
}
