/*
 * Draws the physics symbol markers of active physics features into a GeomScene, and redraws only
 * when the set of visible symbols has changed. updatePhysicsMarkers walks every active physics and
 * its active feature tree (collectFeatures, collectFeatureTree) and filters symbols through
 * isSymbolVisible. From what remains it builds a text signature and compares that signature's hash
 * with the hash stored from the previous call. Only when the hash differs does it clear the scene
 * and walk the same tree again to issue draw calls. Coordinate-system markers go to
 * addCoordSysMarker or addBoundSysMarker, and icon images to loadMarkerImage, which fills a static
 * image cache shared by all instances.
 */
package com.zentaria.guigraphics;

import com.zentaria.model.applapi.IPhysicsSymbol;
import com.zentaria.model.applapi.IPhysicsSymbol.BoundaryPosition;
import com.zentaria.model.applapi.IPhysicsSymbol.SymbolType;
import com.zentaria.model.applapi.IPhysicsSymbol.SymbolVisibility;
import com.zentaria.model.coord.CoordSysPropValue;
import com.zentaria.model.coord.CoordsysProperty;
import com.zentaria.model.dbimodel.Coordsys;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.physics.Physics;
import com.zentaria.model.dbimodel.physics.PhysicsFeature;
import com.zentaria.model.dbimodel.physics.PhysicsFeatureList;
import com.zentaria.model.operations.CoordsysID;
import com.zentaria.model.operations.ICoordsysOperation;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.MultiphysicsUtil;
import com.zentaria.nativejni.util.Image;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.renderer.server.scene.GeomScene;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.ArrayOps;
import com.zentaria.util.methods.CsColor;
import com.zentaria.widgets.CsIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * Class handling the update of the physics markers.
 * 
 */
public class PhysicsMarkers {
    /**
     * Only controls whether the scene shows the markers; it is not part of the signature, so
     * toggling it never makes updatePhysicsMarkers return true.
     */
    private boolean markersEnabled = false;
    /**
     * Hash of the signature string from the last update that saw a change, or NO_HASH before the
     * first update and after resetStateHash.
     */
    private int stateHash = NO_HASH;

    /**
     * Static, so every instance shares it; entries are keyed by icon name and are only ever added,
     * never removed.
     */
    private static Map<String, Image> imageCache = new HashMap<String, Image>();
    /**
     * Sentinel for "no stored state". A computed signature hash equals -1 only by coincidence, so
     * after a reset the next comparison almost always sees a difference.
     */
    private static int NO_HASH = -1;

    /**
     * Sets the flag that makes the physics markers visible.
     */
    public void setMarkersEnabled(boolean flag) {
        markersEnabled = flag;
    }

    /**
     * Returns the state of setting making the physics markers visible.
     */
    public boolean getMarkersEnabled() {
        return markersEnabled;
    }

    /**
     * Forgets the stored marker state so that the next update redraws the markers.
     */
    public void resetStateHash() {
        stateHash = NO_HASH;
    }

    /**
     * Draws the currently active physics markers - symbols defined for the
     * active physics features. The current object is taken from the model
     * holder and the markers are drawn in the given scene.
     * 
     * The method will update the GUI state and check whether anything changed
     * for the evaluation of the markers. Depending on the state the method will
     * either redraw the markers or just return.
     * 
     * @return <code>true</code> if the marker state has changed, and
     *         <code>false</code> if it is unchanged or there is no scene.
     */
    public boolean updatePhysicsMarkers(GuiContext modelHolder, GeomScene scene) {
        // Set when at least one visible symbol with an icon is found in the first pass; it decides
        // whether the scene is shown and whether a redraw happens.
        boolean hasMarkers = false;

        if (scene == null) {
            return false;
        }

        // Shadows the field of the same name; the field is read and written through this.stateHash
        // below.
        int stateHash = 0;

        // The object currently selected in the GUI; isSymbolVisible compares it with each physics
        // and feature.
        Object currentObj = modelHolder.getCurrentObject();
        Model modelObj = modelHolder.getViewModel().getModel();
        
        // The resource is closed when the block exits, including the early return true below.
        try (MultiphysicsUtil.SelectionCacheCloseable autoCloseable = new MultiphysicsUtil.SelectionCacheCloseable(modelObj)) {
            StringBuilder strBuilder = new StringBuilder();
            // Declared outside the loops and reassigned for every plane set in the drawing pass.
            PhysicsMarkers.PlaneMarker marker = null;

            // First pass: only builds the signature, and considers all active physics regardless
            // of geometry. The drawing pass below additionally keeps only physics on the active
            // geometry.
            for (Physics oPhysics : modelObj.physics()) {
                if (!oPhysics.isActive()) {
                    continue;
                }
                // Each physics contributes "$$" plus its tag. Example: physics "p1" with feature
                // "f1", icon "a.png" and selection {{},{},{3,5}} yields
                // "$$p1|a.png|<type>$f1||0||1||2|3|5".
                strBuilder.append("$$").append(oPhysics.tag());
                for (PhysicsFeature oFeature : collectFeatures(oPhysics)) {
                    IPhysicsSymbol[] symbs = oFeature.getApplfeature().getPhysicsSymbols(oFeature);
                    if (symbs == null) {
                        continue;
                    }
                    for (IPhysicsSymbol symb : symbs) {
                        if (symb == null) {
                            continue;
                        }
                        if (!isSymbolVisible(symb, oFeature, currentObj)) {
                            continue;
                        }
                        String[] icons = symb.getIcon();
                        // Symbols without icons neither count as markers nor contribute to the
                        // signature.
                        if (icons == null || icons.length == 0) {
                            continue;
                        }
                        for (String iconName : icons) {
                            strBuilder.append("|").append(iconName);
                        }
                        hasMarkers = true;
                        SymbolType type = symb.getType();
                        strBuilder.append("|").append(type.toString()).append("$").append(oFeature.tag());
                        // When the coordinate system names a model coordinate system, its
                        // generated key goes into the signature, so editing that system changes
                        // the hash. Any other name, such as "GlobalSystem", is recorded as is.
                        if (symb.showCoordSyst() && oFeature.hasParam("coordinateSystem")) {
                            String coordSysName = oFeature.getString("coordinateSystem");
                            if (ArrayOps.contains(modelObj.coordSystem().tags(), coordSysName)) {
                                Coordsys coordSys = modelObj.coordSystem(coordSysName);
                                strBuilder.append("$").append(coordSys.generateKey());
                            } else {
                                strBuilder.append("$").append(coordSysName);
                            }
                        }
                        // Writes selection 0 level by level, prefixing each level with "||" and
                        // its index, so moving an entity to another level changes the string even
                        // if the numbers stay the same.
                        int[][] sel = symb.getSelection(0);
                        for (int j = 0; j < sel.length; j++) {
                            strBuilder.append("||").append(j);
                            for (int ent : sel[j]) {
                                strBuilder.append("|").append(ent);
                            }
                        }
                        // Plane coordinates are part of the signature, so moving a plane triggers
                        // a redraw.
                        if (type == SymbolType.PLANES) {
                            for (double[] arr : symb.getPlanesPoints()) {
                                for (double d : arr) {
                                    strBuilder.append("|").append(d);
                                }
                            }
                        }
                        // A connector contributes "$" followed by its position values; a null
                        // position is treated like an empty one.
                        if (type == SymbolType.CONNECTOR) {
                            strBuilder.append("$");
                            double[] cp = symb.getConnectorPosition();
                            if (cp == null) {
                                cp = new double[0];
                            }
                            for (double d : cp) {
                                strBuilder.append("|").append(d);
                            }
                        }
                    }
                }
            }

            // This runs on every call, even when the hash is unchanged, so toggling the enabled
            // flag or between having and not having markers always reaches the scene.
            scene.showPhysicsMarkers(hasMarkers && markersEnabled);

            // Hashing the full signature means any change in physics tags, icons, types, feature
            // tags, coordinate systems, selections or positions normally produces a different
            // value.
            stateHash = strBuilder.toString().hashCode();
            if (stateHash != this.stateHash) {
                this.stateHash = stateHash;
                // When no markers exist the scene is not cleared here; it is only hidden by the
                // showPhysicsMarkers(false) call above.
                if (hasMarkers) {
                    scene.clearPhysicsMarkers();
                    // Ensures each icon image is sent to the scene once per redraw, even if
                    // several symbols use the same icon.
                    Set<String> visitedIcons = new HashSet<String>();
                    List<PlaneMarker> planeMarkers = new ArrayList<PlaneMarker>();
                    // The geometry sequence that the model holder reports for the scene's target
                    // axis; physics are compared against it by reference.
                    IGeomSequence activeGeom = modelHolder.getModelInfo(scene.getTargetAxis()).getGeomSequence();
                    for (Physics oPhysics : modelObj.physics()) {
                        if (!oPhysics.isActive()) {
                            continue;
                        }
                        GeomSequence geom = oPhysics.getGeom();
                        // Only physics on the active geometry are drawn
                        if (geom != activeGeom) {
                            continue;
                        }
                        // geom can be null here only when activeGeom is null too; sdim then
                        // becomes 0, which leaves plane origins and normals empty.
                        int sdim = geom != null ? geom.getSDim() : 0;
                        boolean axisym = geom != null ? geom.isAxisymmetric() : false;
                        for (PhysicsFeature oFeature : collectFeatures(oPhysics)) {
                            IPhysicsSymbol[] symbs = oFeature.getApplfeature().getPhysicsSymbols(oFeature);
                            if (symbs == null) {
                                continue;
                            }
                            for (IPhysicsSymbol symb : symbs) {
                                if (symb == null) {
                                    continue;
                                }
                                if (!isSymbolVisible(symb, oFeature, currentObj)) {
                                    continue;
                                }
                                String[] icons = symb.getIcon();
                                if (icons == null) {
                                    continue;
                                }
                                // All drawing below repeats once per icon name, so a symbol with
                                // two icons is drawn twice under two image tags.
                                for (String iconName : icons) {
                                    SymbolType type = symb.getType();
                                    String tag = "";
                                    // A blank icon name keeps the empty tag and loads no image,
                                    // but the marker geometry is still drawn.
                                    if (iconName.trim().length() > 0) {
                                        CsIcon icon = new CsIcon(iconName);
                                        tag = icon.getName();
                                        if (!visitedIcons.contains(tag)) {
                                            // Images are requested 96 pixels wide; loadMarkerImage
                                            // caches by name only.
                                            loadMarkerImage(icon, tag, 96, scene);
                                            visitedIcons.add(tag);
                                        }
                                    }
                                    String coordSys = null;
                                    if (symb.showCoordSyst() && oFeature.hasParam("coordinateSystem")) {
                                        coordSys = oFeature.getString("coordinateSystem");
                                    }
                                    // A joint links the last (highest) level of selection 0 with
                                    // the last level of selection 1. Example: if selection 0 has 4
                                    // levels, segs[0] is 3 and sel0[3] is used. The first part is
                                    // drawn red and the second green.
                                    if (type == SymbolType.JOINT) {
                                        int[][] sel0 = symb.getSelection(0);
                                        int[][] sel1 = symb.getSelection(1);
                                        int[] segs = { sel0.length - 1, sel1.length - 1 };
                                        int[][] selection = { sel0[segs[0]], sel1[segs[1]] };
                                        CsColor[] colors = { CsColor.RED, CsColor.GREEN };
                                        // The joint type picks the anchor passed to physicsLines:
                                        // the last level of selection 2 with its index, the fixed
                                        // index {1} or {0} (new int[1] holds 0), or the
                                        // user-defined connector position. Other joint types draw
                                        // nothing.
                                        switch (symb.getJointType()) {
                                        case CENTROID_OF_SELECTED_ENTITIES:
                                            int[][] sel2 = symb.getSelection(2);
                                            int selIndex = sel2.length - 1;
                                            scene.physicsLines(tag, segs, selection, colors, selIndex, sel2[selIndex]);
                                            break;
                                        case CENTROID_OF_DESTINATION:
                                            scene.physicsLines(tag, segs, selection, colors, new int[] { 1 });
                                            break;
                                        case CENTROID_OF_SOURCE:
                                            scene.physicsLines(tag, segs, selection, colors, new int[1]);
                                            break;
                                        case USER_DEFINED:
                                            scene.physicsLines(tag, segs, selection, colors, symb.getConnectorPosition());
                                            break;
                                        }
                                        // Joints skip the per-level selection handling below.
                                        continue;
                                    }
                                    if (type == SymbolType.PLANES) {
                                        double[][] pointsSet = symb.getPlanesPoints();
                                        // Each row describes one plane: in 3D, nine values for
                                        // three points; in 2D, four values for two points.
                                        // getPlanesColors must supply a color for every row.
                                        int setCount = pointsSet.length;
                                        CsColor[] colors = symb.getPlanesColors();
                                        for (int s = 0; s < setCount; s++) {
                                            marker = new PlaneMarker();
                                            marker.color = colors[s];
                                            // The origin is the first point, i.e. the first sdim
                                            // values of the row.
                                            marker.origin = new double[sdim];
                                            System.arraycopy(pointsSet[s], 0, marker.origin, 0, sdim);
                                            marker.normal = new double[sdim];
                                            // The normal is not normalized. For sdim other than 2
                                            // or 3 it stays all zeros.
                                            switch (sdim) {
                                            case 3:
                                                double x0 = pointsSet[s][3] - pointsSet[s][0];
                                                double y0 = pointsSet[s][4] - pointsSet[s][1];
                                                double z0 = pointsSet[s][5] - pointsSet[s][2];
                                                double x1 = pointsSet[s][6] - pointsSet[s][0];
                                                double y1 = pointsSet[s][7] - pointsSet[s][1];
                                                double z1 = pointsSet[s][8] - pointsSet[s][2];
                                                // normal is the cross product of the two in-plane edge vectors
                                                marker.normal[0] = y0 * z1 - z0 * y1;
                                                marker.normal[1] = z0 * x1 - x0 * z1;
                                                marker.normal[2] = x0 * y1 - y0 * x1;
                                                break;
                                            case 2:
                                                x0 = pointsSet[s][2] - pointsSet[s][0];
                                                y0 = pointsSet[s][3] - pointsSet[s][1];
                                                // Rotates the edge direction by 90 degrees
                                                // counter-clockwise; edge (1,0) gives normal (0,1).
                                                marker.normal[0] = -y0;
                                                marker.normal[1] = x0;
                                                break;
                                            }
                                            planeMarkers.add(marker);
                                        }
                                        // Planes are collected and sent to the scene in one call
                                        // after all physics are processed.
                                        continue;
                                    }
                                    // Selection levels are the entity dimensions (points, edges,
                                    // faces). Selection entities are 1-based and are converted to
                                    // 0-based below before reaching the scene.
                                    int[][] sel = symb.getSelection(0);
                                    for (int level = 0; level < sel.length; level++) {
                                        int[] selPart = sel[level];
                                        if (type == SymbolType.CONNECTOR) {
                                            double[] pos = symb.getConnectorPosition();
                                            // A connector needs both a position and a non-empty
                                            // level. An empty position array selects the int-array
                                            // overload with index {0}; otherwise the coordinates
                                            // themselves are passed.
                                            if (pos != null && selPart.length > 0) {
                                                int[] zeroBased = new int[selPart.length];
                                                for (int i = 0; i < selPart.length; i++) {
                                                    zeroBased[i] = selPart[i] - 1;
                                                }
                                                if (pos.length == 0) {
                                                    scene.physicsLines(tag, new int[] { level }, new int[][] { zeroBased }, new CsColor[] { CsColor.GREEN },
                                                            new int[1]);
                                                } else {
                                                    scene.physicsLines(tag, new int[] { level }, new int[][] { zeroBased }, new CsColor[] { CsColor.GREEN },
                                                            pos);
                                                }
                                            }
                                        } else if (type == SymbolType.NORMAL) {
                                            // Normals are drawn only for levels 0 to 2, placed at
                                            // default positions when the boundary position is
                                            // DEFAULT. The reversed variant below differs only by
                                            // the flag passed to the scene.
                                            boolean atDefaults = BoundaryPosition.DEFAULT == symb.getBoundaryPosition();
                                            if (level <= 2) {
                                                for (int ent : selPart) {
                                                    scene.physicsMarkerNormal(tag, level, ent - 1, false, atDefaults, symb.getArrowColor());
                                                }
                                            }
                                        } else if (type == SymbolType.NORMAL_REVERSED) {
                                            boolean atDefaults = BoundaryPosition.DEFAULT == symb.getBoundaryPosition();
                                            if (level <= 2) {
                                                for (int ent : selPart) {
                                                    scene.physicsMarkerNormal(tag, level, ent - 1, true, atDefaults, symb.getArrowColor());
                                                }
                                            }
                                        } else if (type == SymbolType.TANGENT) {
                                            // Tangent arrows exist only for edges, i.e. level 1.
                                            if (level == 1) {
                                                for (int ent : selPart) {
                                                    scene.physicsMarkerEdgeTangent(tag, ent - 1, false, symb.getArrowColor());
                                                }
                                            }
                                        } else if (type == SymbolType.TANGENT_REVERSED) {
                                            if (level == 1) {
                                                for (int ent : selPart) {
                                                    scene.physicsMarkerEdgeTangent(tag, ent - 1, true, symb.getArrowColor());
                                                }
                                            }
                                        } else if (level <= 2) {
                                            for (int ent : selPart) {
                                                boolean handled = false;
                                                if ("GlobalSystem".equals(coordSys)) {
                                                    // For the global coordinate
                                                    // systems, set it to an
                                                    // identity matrix.
                                                    double[][] dxes = new double[sdim][sdim];
                                                    for (int i = 0; i < sdim; i++) {
                                                        dxes[i][i] = 1.0;
                                                    }
                                                    scene.physicsMarkerSys(tag, level, ent - 1, dxes);
                                                    handled = true;
                                                } else if (ArrayOps.contains(modelObj.coordSystem().tags(), coordSys)) {
                                                    Coordsys csObj = modelObj.coordSystem(coordSys);
                                                    CoordsysID opID = CoordsysID.valueOf(csObj.getOperationID());
                                                    // Rotated and vector-base systems are drawn from
                                                    // their base vectors, and boundary systems by the
                                                    // scene itself. Every other operation, and any
                                                    // helper that returns false, falls through to the
                                                    // plain marker.
                                                    switch (opID) {
                                                    case Rotated:
                                                    case VectorBase:
                                                        handled = addCoordSysMarker(scene, csObj, sdim, tag, level, ent);
                                                        break;
                                                    case Boundary:
                                                        handled = addBoundSysMarker(scene, csObj, tag, level, ent, axisym, sdim);
                                                        break;
                                                    default:
                                                        // Not supported.
                                                    }
                                                }
                                                if (!handled) {
                                                    scene.physicsMarker(tag, level, ent - 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only the first plane's color is passed, so all planes in this call share it.
                    if (planeMarkers.isEmpty() == false) {
                        double[][] points = new double[planeMarkers.size()][];
                        double[][] normals = new double[planeMarkers.size()][];
                        for (int i = 0; i < planeMarkers.size(); i++) {
                            points[i] = planeMarkers.get(i).origin;
                            normals[i] = planeMarkers.get(i).normal;
                        }
                        scene.physicsPlanes(points, normals, planeMarkers.get(0).color);
                    }
                }
                // Reported for every hash change, including one that leaves no markers.
                return true;
            }
        }

        // Reached when the signature is unchanged; the scene is left as drawn, apart from the
        // visibility call above.
        return false;
    }

    /**
     * Decides whether one symbol of a feature is shown, given the GUI's current object.
     */
    private boolean isSymbolVisible(IPhysicsSymbol symbol, PhysicsFeature oFeature, Object currentObj) {
        Physics applMode = oFeature.getApplmode();
        // The enable flag is true only if the feature has a showPhysicsSymbols parameter, its
        // physics' PhysicsSymbols property is on, and the feature's own parameter is true.
        boolean addSymbol = oFeature.hasParam("showPhysicsSymbols")
                                && applMode.prop("PhysicsSymbols").getBoolean("PhysicsSymbols")
                                    ? oFeature.getBoolean("showPhysicsSymbols") : false;
        // A selected feature counts as selecting its physics. For any other current object the
        // current physics stays null.
        Physics curAppl = null;
        if (currentObj instanceof Physics) {
            curAppl = (Physics) currentObj;
        } else if (currentObj instanceof PhysicsFeature) {
            curAppl = ((PhysicsFeature) currentObj).getApplmode();
        }
        // Both tests compare by identity. A selected feature therefore makes every feature of the
        // same physics "current physics", but only itself the "current feature".
        boolean isCurrentAppl = curAppl == applMode;
        boolean isCurrentPhysicsFeature = oFeature == currentObj;
        SymbolVisibility symbolVisibility = symbol.getVisibility();
        // WHEN_PHYSICS_SELECTED and WHEN_SELECTED ignore the enable flag entirely. The IF_ENABLED_
        // variants require both the flag and the selection. Values not listed keep the enable
        // flag.
        switch (symbolVisibility) {
        case IF_ENABLED:
            // Use default value
            break;
        case WHEN_PHYSICS_SELECTED:
            addSymbol = isCurrentAppl;
            break;
        case IF_ENABLED_WHEN_PHYSICS_SELECTED:
            addSymbol = addSymbol && isCurrentAppl;
            break;
        case WHEN_SELECTED:
            addSymbol = isCurrentPhysicsFeature;
            break;
        case IF_ENABLED_WHEN_SELECTED:
            addSymbol = addSymbol && isCurrentPhysicsFeature;
            break;
        }
        return addSymbol;
    }

    /**
     * Generates a marker with respect to a given coordinate system that is
     * added to the currently building marker collection.
     * 
     * @param scene
     *            the marker scene
     * @param cs
     *            coordinate system description
     * @param spaceDim
     *            space dimension of the geometry
     * @param tag
     *            marker image tag
     * @param level
     *            marker level (point, edges, face)
     * @param id
     *            marker id (1-based number)
     * @return <code>true</code> if the marker could be created,
     *         <code>false</code> otherwise
     */
    private boolean addCoordSysMarker(GeomScene scene, Coordsys cs, int spaceDim, String tag, int level, int id) {
        // Builds one row per kept coordinate axis holding that axis's base vector, then hands the
        // matrix to the scene.
        double[][] coordSys = null;
        List<String[]> coords = new ArrayList<String[]>(3);
        try {
            String[] outOfPln = cs.outOfPlane();
            for (String curCoord : cs.coord()) {
                // In 1D or 2D, axes listed as out of plane are dropped. Example: coordinates x, y,
                // z with z out of plane in 2D give a 2x2 matrix.
                if (spaceDim >= 3 || !ArrayOps.contains(outOfPln, curCoord)) {
                    ICoordsysOperation op = cs.getOperation();
                    // Base vectors are expressions; the parameter database evaluates them to
                    // strings, which are parsed with the system's converter below.
                    coords.add(cs.getModel().getParamDatabase().evaluate(null, op.getBaseVector(cs, curCoord)));
                }
            }
            coordSys = new double[coords.size()][spaceDim];
            int row = 0;
            for (String[] curRow : coords) {
                for (int col = 0; col < spaceDim; col++) {
                    // Only the first spaceDim components of each vector are read.
                    coordSys[row][col] = ParseUtil.parseDouble(curRow[col], cs.getConverter());
                }
                row++;
            }
            scene.physicsMarkerSys(tag, level, id - 1, coordSys);
            return true;
        } catch (FlException e) {
            // Any FlException from evaluation or setup yields false, and the caller then draws a
            // plain marker instead.
            return false;
        }
    }

    /**
     * Adds boundary system markers provided the boundary system refers to
     * Global Cartesian coordinates. Returns whether or not the marker could be
     * drawn.
     */
    private boolean addBoundSysMarker(GeomScene scene, Coordsys cs, String tag, int level, int id,
                                      boolean isAxisym, int sdim) {
        // The normal is reversed only when reversenormal is exactly "on".
        boolean isReversed = "on".equals(cs.getString("reversenormal"));
        String propMaster = CoordsysProperty.MASTER_SYSTEM.getName();
        String propMasterCS = CoordsysProperty.MASTER_COORD_SYST_COMP.getName();
        // Applies only when the master coordinate component is not set manually and the master
        // system is one of the three global Cartesian systems. Otherwise false is returned and the
        // caller draws a plain marker.
        if (!CoordSysPropValue.MANUAL.getName().equals(cs.getString(propMasterCS))
            && (    CoordSysPropValue.GLOBAL_CART_SPATIAL.getName().equals(cs.getString(propMaster))
                 || CoordSysPropValue.GLOBAL_CART_MATERIAL.getName().equals(cs.getString(propMaster))
                 || CoordSysPropValue.GLOBAL_CART_GEOMETRY.getName().equals(cs.getString(propMaster)))
        ) {
            // The master component string is a 1-based index turned 0-based; "3" becomes 2. A
            // non-integer string makes Integer.parseInt throw NumberFormatException, which is not
            // caught here.
            scene.physicsMarkerBoundSys(tag, level, id - 1, isReversed, isAxisym, sdim, Integer.parseInt(cs.getString(propMasterCS)) - 1);
            return true;
        }
        return false;
    }

    /**
     * Sends the icon's image to the scene under tag, creating it only if the shared cache has no
     * entry for the icon's name.
     */
    private void loadMarkerImage(CsIcon icon, String tag, int imageWidth, GeomScene scene) {
        String iconLocation = icon.getName();
        try {
            Image image = imageCache.get(icon.getName());
            if (image == null) {
                // Switches the reported location to the icon's URL before loading, so a failure
                // while loading reports the URL rather than the bare name.
                iconLocation = icon.getURL().toString();
                // The cache key is the name alone, so the width of the first request for a name
                // decides the cached image.
                image = new Image(icon.getUnpackedIcon(), imageWidth);
                imageCache.put(icon.getName(), image);
            }
            scene.markerImage(tag, image);
        } catch (MissingResourceException e) {
            // Converts a missing resource into an FlException that carries the file location as a
            // parameter.
            FlException e2 = new FlException("Error_reading_file");
            e2.addParameterPair("Filename", iconLocation);
            throw e2;
        }
    }

    /**
     * Recursively collects the physics features of the given physics object,
     * excluding any inactive features. The top-level features are visited in
     * reverse order, i.e. the last feature will be the first feature being
     * returned.
     * 
     * @param oPhys
     *            Physics object being queried
     * @return A list of the collected physics features, an empty list if no
     *         features are active
     */
    private List<PhysicsFeature> collectFeatures(Physics oPhys) {
        ArrayList<PhysicsFeature> features = new ArrayList<PhysicsFeature>();
        PhysicsFeatureList featureList = oPhys.feature();
        // Example: top-level features A and B, where B has children B1 and B2, give [B, B1, B2,
        // A].
        for (int i = featureList.size() - 1; i >= 0; i--) {
            collectFeatureTree(featureList.get(i), features);
        }
        return features;
    }

    /**
     * Recursively collects physics features of the given feature object,
     * excluding any inactive features. The object traverses the features tree
     * top-down, i.e. the topmost feature will be the first feature in the list
     * it constructs.
     * 
     * @param feature
     *            The feature to collect
     * @param features
     *            List to collect features for
     */
    private void collectFeatureTree(PhysicsFeature feature, List<PhysicsFeature> features) {
        // An inactive feature prunes its whole subtree, including any active children.
        if (!feature.isActive()) {
            return;
        }
        features.add(feature);
        for (PhysicsFeature childFeature : feature.feature()) {
            collectFeatureTree(childFeature, features);
        }
    }

    /**
     * One plane to draw: the origin is its first point, the normal is the unnormalized result
     * computed in updatePhysicsMarkers, and the color comes from the plane's color list.
     */
    private static class PlaneMarker {
        public double[] origin;
        public double[] normal;
        public CsColor color;
    }
}
