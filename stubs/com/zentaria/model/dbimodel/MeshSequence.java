// Plain stand-in for the host program's model database: MeshSequence.
package com.zentaria.model.dbimodel;

import com.zentaria.model.util.EventManagerWrapper;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderMeshCollection;

import java.util.Arrays;

/**
 * A mesh of a geometry sequence. It meshes every entity of the geometry and keeps no extra
 * construction entities; it has render data once it has been built (build number above 0).
 */
public class MeshSequence extends ModelEntity implements GeomInfo {
	private final GeomSequence geom;
	private final MESH_TYPES type;
	private int buildNumber;

	public MeshSequence(String tag, GeomSequence geom, MESH_TYPES type) {
		super(tag);
		this.geom = geom;
		this.type = type;
	}

	public GeomSequence getGeom() {
		return geom;
	}

	public MESH_TYPES getType() {
		return type;
	}

	public int getSDim() {
		return geom.getSDim();
	}

	/** The topology of the mesh in its current state. */
	public GeomInfo infoCurrent() {
		return this;
	}

	public int[] getNEntities() {
		return geom.getNEntitiesMesh();
	}

	public int[] getAdj(int dimj, int dimi, int tag) {
		return geom.getAdjMesh(dimj, dimi, tag);
	}

	public int[] mapGeomToMeshGeom(int dim, int[] tags) {
		return geom.mapGeomToMeshGeom(dim, tags);
	}

	/** One flag per entity of dimension dim, 1 where the entity is meshed. */
	public int[] getMeshedEntities(int dim) {
		int[] meshed = new int[getNEntities()[dim]];
		Arrays.fill(meshed, 1);
		return meshed;
	}

	/** Per dimension, the mesh-geometry entities beyond the geometry's that the mesh keeps. */
	public int[][] getConstructionEntitiesToKeep() {
		return new int[getSDim() + 1][0];
	}

	/** A key naming the mesh and the entities it keeps. */
	public String getKeyForEntitiesToKeep() {
		return tag() + ":" + Arrays.deepToString(getConstructionEntitiesToKeep());
	}

	/** Sets the build number, announced as attribute "buildNumber". */
	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
		EventManagerWrapper.fireEvent(this, EventManagerWrapper.EventKind.ATTRIBUTE, "buildNumber", null);
	}

	/** The rendered mesh, or null before the mesh is built. */
	public RenderMeshCollection getRenderMeshCollection() {
		if (buildNumber <= 0) {
			return null;
		}
		return new RenderMeshCollection(IRenderData.Type.RENDER_DRAW, RenderDataEvent.TargetType.MESH, getSDim());
	}
}
