package com.zentaria.guigraphics;

import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.model.dbimodel.DrawObject;
import com.zentaria.model.dbimodel.GeomObject;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.util.classes.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry provides integer IDs for geometry sequences and for draw
 * objects in the geometry and sketch trees.
 * <p>
 * Sequence IDs are negative and odd. IDs for draw objects in the geometry
 * tree are positive and even; IDs in the sketch tree are positive and odd.
 */
public class DrawObjectRegistry {
    
    /**
     * Maps geometry sequences to their negative odd IDs.
     */
    private HashMap<IGeomSequence, Integer> sequenceIds = new HashMap<IGeomSequence, Integer>();
    
    /**
     * Maps sequence IDs to corresponding geometry sequences.
     */
    private HashMap<Integer, IGeomSequence> sequenceById = new HashMap<Integer, IGeomSequence>();
    
    /**
     * Maps objects in the geometry tree to their IDs.
     */
    private HashMap<GeomObject, Integer> geomObjectIds = new HashMap<GeomObject, Integer>();
    
    /**
     * Maps objects in the sketch tree to their IDs.
     */
    private HashMap<DrawObject, Integer> sketchObjectIds = new HashMap<DrawObject, Integer>();
    
    /**
     * Maps each ID to a key for a geometry or sketch object.
     * {@link #checkConsistency} verifies that this map agrees with the reverse
     * maps for geometry and sketch objects.
     */
    private HashMap<Integer, DrawObjectKey> drawObjects = new HashMap<Integer, DrawObjectKey>();
    
    /**
     * The first candidate for the next allocated ID.
     */
    private static int nextSketchId = 1;
    
    /**
     * Allocates a new negative odd ID for the given geometry sequence.
     */
    public int allocateSequenceId(IGeomSequence geomSeq) {
        // Tries -1, -3, -5, ... and takes the first one not in use. For example, with -1 and -3
        // taken, it returns -5.
        int id;
        for (id = -1; sequenceIds.values().contains(id); id -= 2) {
            // Keep going
        }
        sequenceIds.put(geomSeq, id);
        sequenceById.put(id, geomSeq);
        return id;
    }
    
    /**
     * Handles a change to the set of objects in the given sequence. Removes the
     * sequence ID and the sequence's objects from the map of draw objects,
     * including from geometry and sketch maps.
     */
    public void updateSequence(IGeomSequence geomSeq) {
        Integer id = sequenceIds.remove(geomSeq);
        if (id != null) {
            sequenceById.remove(id);
        }
        // Object IDs are found through the sequence stored in each key, so they are removed even
        // if the sequence had no ID.
        removeGeomIds(getIdsOfSequence(geomSeq, DrawTopo.GEOM));
        removeSketchIds(getIdsOfSequence(geomSeq, DrawTopo.SKETCH));
    }
    
    /**
     * Returns a list of registered sequences that are obsolete.
     *
     * @return a list of obsolete sequences.
     */
    public List<IGeomSequence> getObsoleteSequences() {
        List<IGeomSequence> obsolete = new ArrayList<IGeomSequence>();
        for (Map.Entry<IGeomSequence, Integer> seqEntry : sequenceIds.entrySet()) {
            IGeomSequence seq = seqEntry.getKey();
            if (seq.isObsolete()) {
                obsolete.add(seq);
            }
        }
        return obsolete;
    }
    
    /**
     * Adds the given object with an ID already allocated.
     */
    public void putGeomObject(GeomObject geomObj, int id) {
        // The caller supplies the ID. Geometry IDs must be positive and even; the check runs only
        // with assertions enabled.
        assert id > 0 && (id & 1) == 0;
        DrawObjectKey drawObj = new DrawObjectKey(geomObj);
        geomObjectIds.put(geomObj, id);
        drawObjects.put(id, drawObj);
    }
    
    /**
     * Returns an unused odd ID.
     */
    public int allocateId() {
        // Steps by 2, so parity is kept. nextSketchId starts at 1 and is only lowered to odd sketch
        // IDs, so the result is odd. The ID is not reserved until putSketchObject.
        int id = nextSketchId;
        while (drawObjects.keySet().contains(id)) {
            id += 2;
        }
        // Advancing past the returned ID means two calls in a row return different IDs. For
        // example, with 1 and 3 used, this returns 5 and the next candidate is 7.
        nextSketchId = id+2;
        return id;
    }
    
    /**
     * Registers the sketch representation of the given object under the given
     * odd ID.
     */
    public DrawObjectKey putSketchObject(GeomObject geomObject, int id) {
        assert id > 0 && (id & 1) == 1;
        // The key is the object's sketch representation, which matches the lookups in getObjectId
        // and findObjectId.
        DrawObjectKey sketchObject = new DrawObjectKey(geomObject.getRepInSketch());
        sketchObjectIds.put(geomObject.getRepInSketch(), id);
        drawObjects.put(id, sketchObject);
        return sketchObject;
    }
    
    /**
     * Removes the given geometry object IDs from the maps.
     */
    public void removeGeomIds(int[] oldIds) {
        for (int id : oldIds) {
            assert id > 0 && (id & 1) == 0;
            DrawObjectKey oldObject = drawObjects.remove(id);
            if (oldObject != null) {
                GeomObject oldGeomObject = oldObject.getDrawObject().castToGeomObject();
                // The reverse entry is removed only if it still points to this ID, in case the
                // object was registered again under another ID.
                if (Integer.valueOf(id).equals(geomObjectIds.get(oldGeomObject))) {
                    geomObjectIds.remove(oldGeomObject);
                }
            }
        }
    }
    
    /**
     * Removes the given sketch object IDs from the maps.
     */
    public void removeSketchIds(int[] oldIds) {
        for (int id : oldIds) {
            assert id > 0 && (id & 1) == 1;
            DrawObjectKey oldObject = drawObjects.remove(id);
            // Lowering the candidate lets freed sketch IDs be reused; allocateId skips any that
            // are still in use.
            if (id < nextSketchId) {
                nextSketchId = id;
            }
            if (oldObject != null) {
                DrawObject oldDrawObject = oldObject.getDrawObject();
                if (Integer.valueOf(id).equals(sketchObjectIds.get(oldDrawObject))) {
                    sketchObjectIds.remove(oldDrawObject);
                }
            }
        }
    }
    
    /**
     * Verifies that the registry is internally consistent (the draw objects
     * mapped by IDs are those referred to by their ends).
     */
    public void checkConsistency() {
        for (Map.Entry<GeomObject, Integer> geom : geomObjectIds.entrySet()) {
            assert drawObjects.get(geom.getValue()).getDrawObject().castToGeomObject() == geom.getKey();
        }
        for (Map.Entry<DrawObject, Integer> sketch : sketchObjectIds.entrySet()) {
            assert drawObjects.get(sketch.getValue()).getDrawObject() == sketch.getKey();
        }
        for (Map.Entry<Integer, DrawObjectKey> drawEntry : drawObjects.entrySet()) {
            int id = drawEntry.getKey();
            assert id > 0;
            if ((id & 1) == 0) {
                // Geometry object.
                assert geomObjectIds.get(drawEntry.getValue().getDrawObject().castToGeomObject()) == id;
            } else {
                // Sketch object.
                assert sketchObjectIds.get(drawEntry.getValue().getDrawObject()) == id;
            }
        }
    }
    
    // Getters
    
    /**
     * Checks if the given geometry sequence has an allocated ID.
     */
    public boolean hasSequence(IGeomSequence geomSeq) {
        return sequenceIds.containsKey(geomSeq);
    }
    
    /**
     * Checks if the given ID, or the ID above it, refers to a sequence.
     */
    public boolean containsId(int id) {
        // Matches a sequence ID s or s - 1, the value getSequenceId returns for non-GEOM models.
        // For example, -3 and -4 both match sequence -3.
        return sequenceById.containsKey(id) || sequenceById.containsKey(id + 1);
    }
    
    /**
     * Returns the ID associated to the given geometry sequence.
     *
     * @throws RuntimeException if the sequence has no ID
     */
    public int getSequenceId(IGeomSequence geomSeq, SelectionManager.SelectionModelType modelType) {
        if (sequenceIds.containsKey(geomSeq)) {
            if (modelType == SelectionManager.SelectionModelType.GEOM) {
                return sequenceIds.get(geomSeq);
            } else {
                // Non-GEOM models get the even neighbour, for example -1 becomes -2. It cannot
                // collide with sequence IDs or object IDs.
                return sequenceIds.get(geomSeq) - 1;
            }
        } else {
            throw new RuntimeException("No ID for geometry sequence " + geomSeq.tag());
        }
    }
    
    /**
     * Returns an allocated ID.
     *
     * @throws RuntimeException if the object has no ID
     */
    public int getObjectId(GeomObject geomObj, DrawTopo topo) {
        if (topo == DrawTopo.GEOM) {
            Integer geomId = geomObjectIds.get(geomObj);
            if (geomId == null) {
                throw new RuntimeException("No ID for draw geometry object " + geomObj.tag());
            }
            return geomId;
        } else {
            Integer sketchId = sketchObjectIds.get(geomObj.getRepInSketch());
            if (sketchId == null) {
                throw new RuntimeException("No ID for draw sketch object " + geomObj.tag());
            }
            return sketchId;
        }
    }
    
    /**
     * Returns an allocated ID or 0 if not initialized.
     */
    public int findObjectId(GeomObject geomObj, DrawTopo topo) {
        if (topo == DrawTopo.GEOM) {
            Integer geomId = geomObjectIds.get(geomObj);
            // 0 can stand for "no ID" because object IDs are always positive.
            return geomId != null ? geomId : 0;
        } else {
            Integer sketchId = sketchObjectIds.get(geomObj.getRepInSketch());
            return sketchId != null ? sketchId : 0;
        }
    }
    
    /**
     * Gets the ID for the given object and the given topo level.
     *
     * @return Stored ID if the geometry object has some ID
     * @throws RuntimeException if there is no ID for the geometry object
     */
    public int getDrawObjectId(DrawObjectKey drawObj, DrawTopo topo) {
        // The lookup goes through the geometry representation, so a sketch key resolves to the
        // same object as its geometry key.
        GeomObject geomObject = drawObj.getDrawObject().getRepInGeom();
        return getObjectId(geomObject, topo);
    }
    
    /**
     * Gets the ID for the given object and the given topo level.
     *
     * @return The stored ID if the geometry object has some ID
     *         or 0 if the geometry object does not yet have an ID
     */
    public int findDrawObjectId(DrawObjectKey drawObj, DrawTopo topo) {
        GeomObject geomObject = drawObj.getDrawObject().getRepInGeom();
        return findObjectId(geomObject, topo);
    }
    
    /**
     * Returns a list of IDs of draw objects in the given sequence in the
     * given topology.
     */
    public int[] getIdsOfSequence(IGeomSequence geomSeq, DrawTopo topo) {
        IntList indices = new IntList();
        int remainder = topo == DrawTopo.GEOM ? 0 : 1;
        for (Map.Entry<Integer, DrawObjectKey> drawEntry : drawObjects.entrySet()) {
            int id = drawEntry.getKey();
            // Parity selects the topology: even IDs are geometry objects, odd IDs are sketch
            // objects.
            if ((id & 1) == remainder
                    && drawEntry.getValue().getSequence().equals(geomSeq)) {
                indices.add(id);
            }
        }
        return indices.toArray();
    }
    
    /**
     * Returns, for each given ID, whether its draw object is in the model.
     */
    public boolean[] checkInModel(int[] ids) {
        boolean[] isInModel = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Every ID must be registered; an unknown ID throws NullPointerException.
            isInModel[i] = drawObjects.get(ids[i]).getDrawObject().isInModel();
        }
        return isInModel;
    }
    
    /**
     * Returns the wrapper for the draw object corresponding to the given ID.
     *
     * @throws RuntimeException if the ID is unknown
     */
    public DrawObjectKey getDrawObject(int id) {
        DrawObjectKey drawObject = drawObjects.get(id);
        if (drawObject == null) {
            throw new RuntimeException("Unknown draw object ID: " + id);
        }
        return drawObject;
    }
    
    /**
     * Returns GEOM for even IDs and SKETCH for odd IDs.
     */
    public static DrawTopo getTopo(int id) {
        // Meant for object IDs. Negative odd sequence IDs would also yield SKETCH.
        return (id & 1) == 0 ? DrawTopo.GEOM : DrawTopo.SKETCH;
    }
    
}
