/*
 * A mesh model bound to a mesh sequence, carrying the mesh object ID that is matched when a mesh
 * is removed.
 */
package com.zentaria.guigraphics.submodels;

import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.model.dbimodel.MeshSequence;

public interface LocalSubsequence extends MeshModel {

  MeshSequence getMeshSequence();

  int getMeshObjectId();

  void setMeshObjectId(int meshObjectId);

}
