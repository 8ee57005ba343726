/*
 * Turns a probe feature into preview graphics for one axis. renderProbe gets a point from the
 * subclass. For probes of dimension 3 or more that are not boundary points, it may also build a
 * line and a delta. fireRenderEvents then publishes them, while clear publishes empty data. Each
 * publish fires three events in order to the same target axis: the preview data, an axis view
 * update and a repaint.
 */
package com.zentaria.guigraphics;

import com.zentaria.model.dbimodel.ProbeFeatureList;
import com.zentaria.model.dbimodel.PropFeature;
import com.zentaria.model.operations.operationID.ProbeOperationID;
import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.nativeutil.data.AxisViewRenderDataEvent;
import com.zentaria.nativeutil.data.ProbePreviewData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RepaintRenderDataEvent;

public abstract class ProbeRenderer
{
    private RenderDataEventManager eventManager;
    private String targetAxis;
    private int dimension;

    public ProbeRenderer(RenderDataEventManager eventManager, String targetAxis, int dimension)
    {
        this.eventManager = eventManager;
        this.targetAxis = targetAxis;
        this.dimension = dimension;
    }


    protected abstract double[] getPoint(PropFeature prop);


    protected abstract double getDelta(PropFeature prop);


    public final void renderProbe(PropFeature probe, String operationID, String linePrefix)
    {
        double[] point = null;
        double[][] line = null;
        double delta = 0;
        boolean isPointEvalFeature = false;
        
        // A point-expression probe is replaced by the feature two containers up, and that
        // feature's operation ID drives the checks below; such probes never get a line.
        if (ProbeOperationID.POINTEXPR.toString().equals(operationID)) {
        	
        	isPointEvalFeature = true;

        	// Point evaluations use the feature that contains the feature list
        	ProbeFeatureList featureList = (ProbeFeatureList)probe.getContainer();
        	 probe = (PropFeature) featureList.getContainer();
        	 
        	 operationID = probe.getOperationID();
        }
        
        // A line is built only when dimension is 3 or more, the operation is not a boundary point,
        // the probe is not a point evaluation and the "<prefix>method" value is not "none"; its
        // ends come from "<prefix>first" and "<prefix>second".
        if(!ProbeOperationID.BOUNDARYPOINT.toString().equals(operationID) && dimension >= 3)
        {
            point = getPoint(probe);

            // don't draw any line if the "Probe type" is set to "None"
            if (isPointEvalFeature || "none".equals(probe.getString(linePrefix + "method")))
            	;
            else
            {
                delta = getDelta(probe);
                line = new double[][]{probe.getDoubleArray(linePrefix + "first"),
                		probe.getDoubleArray(linePrefix + "second")};
            }
        }
        else 		
        {
            point = getPoint(probe);
        }
        
        // A single 1D coordinate is padded with a zero, so [2.5] becomes [2.5, 0].
        if(dimension == 1 && point.length == 1) {
            point = new double[] {point[0], 0};
        }

        fireRenderEvents(line, point, delta);
    }


    /**
     * Publishes a null line, a null point and zero delta through the same three events, which
     * removes the preview.
     */
    public final void clear()
    {
        fireRenderEvents(null, null, 0);
    }


    private void fireRenderEvents(double[][] line, double[] point, double delta)
    {
        ProbePreviewData preview = new ProbePreviewData(line, point, delta);
        RenderDataEvent event = new RenderDataEvent(preview, RenderDataEvent.EventType.PREVIEW);
        event.setTargetAxis(targetAxis);
        eventManager.fireRenderingEvent(event);
        // Update the axis view so the line is redrawn or removed.
        event = new AxisViewRenderDataEvent(RenderDataEvent.TargetType.AXIS, dimension);
        event.setTargetAxis(targetAxis);
        eventManager.fireRenderingEvent(event);
        // Request a repaint.
        event = new RepaintRenderDataEvent();
        event.setTargetAxis(targetAxis);
        eventManager.fireRenderingEvent(event);
    }
}
