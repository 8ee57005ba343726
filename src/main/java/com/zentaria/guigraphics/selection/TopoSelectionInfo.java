/*
 * A public mutable holder that pairs a draw topology and a topology level with a map from
 * draw-object keys to selection index arrays, which starts empty.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.DrawObjectKey;
import com.zentaria.model.util.DrawTopo;

import java.util.HashMap;
import java.util.Map;

public class TopoSelectionInfo {
  public DrawTopo drawTopo;
  public int topoLevel;
  public Map<DrawObjectKey, int[]> selectionIndices;
    
  public TopoSelectionInfo(DrawTopo dt, int tlev) {
    drawTopo = dt;
    topoLevel = tlev;
    selectionIndices = new HashMap<DrawObjectKey, int[]>();
  }
}
