// Plain stand-in for the host program's model database: GeomSequence.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.model.util.EventManagerWrapper;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.nativeutil.data.RenderGeom;
import com.zentaria.nativeutil.data.RenderUpdateInfo;
import com.zentaria.nativeutil.data.RenderUpdateInfo.RenderDrawInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A geometry sequence: features that make objects. The geometry after a feature holds the objects
 * of that feature and of all before it; the current feature is the last one. The built geometry
 * numbers the entities of its objects one object after the other, in that order. The draw id of
 * an object is twice its object id.
 */
public class GeomSequence extends ModelEntity implements IGeomSequence, GeomInfo {
	private final int sdim;
	private final NodeList<GeomFeature> feature = new NodeList<GeomFeature>("feature");
	private final GeomManagerNative geomManager = new GeomManagerNative();
	private int buildNumber;
	private int buildNumberFin;
	private boolean axisymmetric;
	private Coordsys spatialFrame;
	private String lengthUnit = "m";
	private double unitScale = 1;
	private int[][] guestAssocIDs = new int[0][];

	public GeomSequence(String tag, int sdim) {
		super(tag);
		this.sdim = sdim;
		adopt(feature);
	}

	public NodeList<GeomFeature> feature() {
		return feature;
	}

	/** The feature with the given tag, or null. */
	public GeomFeature feature(String tag) {
		return feature.get(tag);
	}

	public List<GeomFeature> getFeatureLinear() {
		List<GeomFeature> list = new ArrayList<GeomFeature>();
		for (GeomFeature f : feature) {
			list.add(f);
		}
		return list;
	}

	/** The tag of the current feature, the last one, or "" when there is none. */
	public String current() {
		return feature.size() > 0 ? feature.get(feature.size() - 1).tag() : "";
	}

	/** The current feature, or the one before it when the current one is the finalization "fin". */
	public String getCurrentOrPreFin() {
		int i = feature.index("fin");
		if (i >= 0 && i == feature.size() - 1) {
			return i > 0 ? feature.get(i - 1).tag() : "";
		}
		return current();
	}

	/** The objects of the feature with the given tag and of all features before it. */
	public GeomObject[] getObjectsUpToFeature(String featureTag) {
		return objects(feature.index(featureTag) + 1);
	}

	/** The objects of all features before the one with the given tag. */
	public GeomObject[] getObjectsInPrecedingState(String featureTag) {
		return objects(Math.max(feature.index(featureTag), 0));
	}

	private GeomObject[] objects(int nFeatures) {
		List<GeomObject> list = new ArrayList<GeomObject>();
		for (int i = 0; i < nFeatures; i++) {
			list.addAll(feature.get(i).objects());
		}
		return list.toArray(new GeomObject[0]);
	}

	private GeomObject[] currentObjects() {
		return getObjectsUpToFeature(current());
	}

	public boolean isEmpty() {
		return currentObjects().length == 0;
	}

	public int getSDim() {
		return sdim;
	}

	/** The entity counts of the built geometry: the sums over its objects. */
	public int[] getNEntities() {
		int[] n = new int[sdim + 1];
		for (GeomObject o : currentObjects()) {
			int[] on = o.getNEntities();
			for (int d = 0; d < on.length && d <= sdim; d++) {
				n[d] += on[d];
			}
		}
		return n;
	}

	public int[] getAdj(int dimj, int dimi, int tag) {
		int offsetJ = 0;
		int offsetI = 0;
		for (GeomObject o : currentObjects()) {
			int[] on = o.getNEntities();
			int nj = dimj < on.length ? on[dimj] : 0;
			if (tag <= offsetJ + nj) {
				int[] adj = o.getAdj(dimj, dimi, tag - offsetJ);
				for (int k = 0; k < adj.length; k++) {
					adj[k] += offsetI;
				}
				return adj;
			}
			offsetJ += nj;
			offsetI += dimi < on.length ? on[dimi] : 0;
		}
		return new int[0];
	}

	/** The mesh geometry numbers the geometry's own entities as the geometry does. */
	public int[] mapGeomToMeshGeom(int dim, int[] tags) {
		return tags.clone();
	}

	/** The entity counts of the geometry the mesh is built on; no entities are added for meshing. */
	public int[] getNEntitiesMesh() {
		return getNEntities();
	}

	public int[] getAdjMesh(int dimj, int dimi, int tag) {
		return getAdj(dimj, dimi, tag);
	}

	/** Per dimension, the virtual entity of each real entity; there are no virtual operations. */
	public int[][] getRealToVirtualMap(String meshTag) {
		int[] n = getNEntities();
		int[][] map = new int[n.length][];
		for (int d = 0; d < n.length; d++) {
			map[d] = new int[n[d]];
			for (int i = 0; i < n[d]; i++) {
				map[d][i] = i + 1;
			}
		}
		return map;
	}

	public long getRealGeomId() {
		return getObjectID();
	}

	/** The draw data of the objects up to the given feature. */
	public RenderDrawInfo[] getRenderDrawInfo(String featureTag, int renderLevel) {
		GeomObject[] objs = getObjectsUpToFeature(featureTag);
		RenderDrawInfo[] infos = new RenderDrawInfo[objs.length];
		for (int i = 0; i < objs.length; i++) {
			infos[i] = drawInfo(objs[i]);
		}
		return infos;
	}

	/**
	 * What changed in the drawing up to the given feature. changedObjects are object ids: their
	 * draw ids are removed, and those still in the sequence (changedInSequence) and in the geometry
	 * up to the feature are drawn again.
	 */
	public RenderUpdateInfo getRenderUpdateInfo(String featureTag, int[] changedObjects, boolean[] changedInSequence, int renderLevel) {
		RenderUpdateInfo update = new RenderUpdateInfo();
		update.removedIds = new int[changedObjects.length];
		List<RenderDrawInfo> infos = new ArrayList<RenderDrawInfo>();
		GeomObject[] objs = getObjectsUpToFeature(featureTag);
		for (int i = 0; i < changedObjects.length; i++) {
			update.removedIds[i] = 2 * changedObjects[i];
			for (GeomObject o : objs) {
				if (o.getObjectID() == changedObjects[i] && changedInSequence[i]) {
					infos.add(drawInfo(o));
				}
			}
		}
		update.drawInfos = infos.toArray(new RenderDrawInfo[0]);
		return update;
	}

	private RenderDrawInfo drawInfo(GeomObject o) {
		RenderDrawInfo info = new RenderDrawInfo();
		info.renderData = new RenderDraw(2 * o.getObjectID(), IRenderData.Type.RENDER_DRAW, RenderDataEvent.TargetType.DRAW, sdim);
		info.nEntities = o.getNEntities();
		info.firstDim = 0;
		while (info.firstDim < info.nEntities.length - 1 && info.nEntities[info.firstDim] == 0) {
			info.firstDim++;
		}
		info.featureTag = o.getFeature().tag();
		info.objectTag = o.tag();
		return info;
	}

	/** The rendered built geometry, for the selection model with the given id. */
	public RenderGeom getRenderGeom(int renderLevel, int selectionId, int[][] entities, String meshTag, String selectionTag,
			boolean a, boolean b) {
		return new RenderGeom(IRenderData.Type.RENDER_DRAW, RenderDataEvent.TargetType.GEOM, sdim, selectionId);
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	/** Sets the build number of the drawn geometry, announced as attribute "buildNumber". */
	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
		EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.ATTRIBUTE, "buildNumber", null);
	}

	public int getBuildNumberFin() {
		return buildNumberFin;
	}

	/** Sets the build number of the finalized geometry, announced as attribute "buildNumberFin". */
	public void setBuildNumberFin(int buildNumberFin) {
		this.buildNumberFin = buildNumberFin;
		EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.ATTRIBUTE, "buildNumberFin", null);
	}

	/** The entity that holds the sequence, such as a work plane, or null for a sequence of the model. */
	@Override
	public PrimitiveModelEntity getContainer() {
		ModelNode n = super.getContainer();
		while (n != null && !(n instanceof PrimitiveModelEntity)) {
			n = n.getContainer();
		}
		return (PrimitiveModelEntity) n;
	}

	/** WORK_PLANE in a work plane, SUBSEQUENCE when called by a feature, else STANDARD. */
	public GEOMSEQUENCE_TYPES getSequenceType() {
		PrimitiveModelEntity c = getContainer();
		if (c instanceof WorkPlaneFeature) {
			return GEOMSEQUENCE_TYPES.WORK_PLANE;
		}
		return c instanceof GeomSubsequenceCallFeature ? GEOMSEQUENCE_TYPES.SUBSEQUENCE : GEOMSEQUENCE_TYPES.STANDARD;
	}

	public boolean isWorkPlane() {
		return getSequenceType() == GEOMSEQUENCE_TYPES.WORK_PLANE;
	}

	/** For a work plane, the sequence that holds it; else this sequence. */
	public GeomSequence getMainGeometryOrSubsequence() {
		PrimitiveModelEntity c = getContainer();
		return c instanceof WorkPlaneFeature ? ((WorkPlaneFeature) c).getSequence() : this;
	}

	public boolean isSubsequence() {
		return getSequenceType() == GEOMSEQUENCE_TYPES.SUBSEQUENCE;
	}

	public boolean isLocalSubsequence() {
		return getContainer() instanceof GeomSubsequenceCallFeature;
	}

	/** Whether the subsequence was loaded from a file; subsequences here are made in the model. */
	public boolean loaded() {
		return false;
	}

	public boolean supportsPhysics() {
		return getSequenceType() == GEOMSEQUENCE_TYPES.STANDARD;
	}

	/** The features of a called subsequence are changed where it is defined, not here. */
	public boolean canModifyGeomFeature() {
		return !isLocalSubsequence();
	}

	/** Whether an imported mesh of the model defines this geometry. */
	public boolean isDefinedByMesh() {
		Model m = getModel();
		if (m != null) {
			for (MeshSequence mesh : m.mesh()) {
				if (mesh.getGeom() == this && mesh.getType() == MESH_TYPES.IMPORTED) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isAxisymmetric() {
		return axisymmetric;
	}

	public void setAxisymmetric(boolean axisymmetric) {
		this.axisymmetric = axisymmetric;
	}

	/** The spatial coordinate system of the geometry, or null when none was given. */
	public Coordsys getSpatialFrame() {
		return spatialFrame;
	}

	public void setSpatialFrame(Coordsys spatialFrame) {
		this.spatialFrame = spatialFrame;
	}

	/** A sequence is obsolete once it is no longer in the model. */
	public boolean isObsolete() {
		return !isInModel();
	}

	public String getReferenceTag() {
		return tag();
	}

	public String lengthUnit() {
		return lengthUnit;
	}

	public double getUnitScale() {
		return unitScale;
	}

	/** Sets the length unit and its scale to meters. */
	public void setLengthUnit(String lengthUnit, double unitScale) {
		this.lengthUnit = lengthUnit;
		this.unitScale = unitScale;
	}

	/** The visible output selections of dimension dim of the first nFeatures features. */
	public List<GeomObjectSelectionFeature> getVisibleSelections(int dim, int nFeatures) {
		List<GeomObjectSelectionFeature> list = new ArrayList<GeomObjectSelectionFeature>();
		for (int i = 0; i < nFeatures && i < feature.size(); i++) {
			for (GeomObjectSelectionFeature s : feature.get(i).getOutputSelection()) {
				if (s.isVisible() && s.getDim() == dim) {
					list.add(s);
				}
			}
		}
		return list;
	}

	/** Holds the associative ids of the objects a guest selection refers to. */
	public void setGuestAssocIDs(int[][] guestAssocIDs) {
		this.guestAssocIDs = guestAssocIDs;
	}

	public GeomManagerNative geomManagerNative() {
		return geomManager;
	}
}
