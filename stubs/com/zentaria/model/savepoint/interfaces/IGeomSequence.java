// Plain stand-in for the host program's model database: IGeomSequence.
package com.zentaria.model.savepoint.interfaces;

import com.zentaria.model.dbimodel.Coordsys;
import com.zentaria.nativeutil.data.RenderGeom;

/** A geometry sequence, of the current model or of a save point. */
public interface IGeomSequence {

	String tag();

	String getTag();

	/** The model the sequence belongs to: the current model or a save point. */
	IModel getModel();

	/** The entity that holds the sequence, such as a work plane feature, or null. */
	IPrimitiveModelEntity getContainer();

	String getReferenceTag();

	int getSDim();

	/** The number of entities in each dimension 0 to sdim. */
	int[] getNEntities();

	/** The entity numbers of dimension dimi adjacent to entity tag of dimension dimj. */
	int[] getAdj(int dimj, int dimi, int tag);

	int[] getNEntitiesMesh();

	boolean isDefinedByMesh();

	boolean isWorkPlane();

	boolean isLocalSubsequence();

	/** For a work plane, the sequence that holds it; else this sequence. */
	IGeomSequence getMainGeometryOrSubsequence();

	boolean isAxisymmetric();

	/** The spatial coordinate system of the geometry, or null. */
	Coordsys getSpatialFrame();

	boolean isObsolete();

	int getBuildNumberFin();

	String lengthUnit();

	double getUnitScale();

	int[][] getRealToVirtualMap(String meshTag);

	long getRealGeomId();

	RenderGeom getRenderGeom(int renderLevel, int selectionId, int[][] entities, String meshTag, String selectionTag,
			boolean flag1, boolean flag2);
}
