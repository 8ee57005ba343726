// Plain stand-in for the host program's native renderer: PartMaterialData.
package com.zentaria.renderer.server.graphics3d;

import java.util.Arrays;

/**
 * A material (colour string, "" for none) for some entities: either of one dimension of the
 * geometry, or of one part of one drawn object.
 */
public class PartMaterialData {

	private final int objectId;
	private final int dim;
	private final SceneGraphObjectEnums.Part part;
	private final int[] entities;
	private final String material;

	public PartMaterialData(int dim, int[] entities, String material) {
		this(-1, dim, null, entities, material);
	}

	public PartMaterialData(int objectId, SceneGraphObjectEnums.Part part, int[] entities, String material) {
		this(objectId, -1, part, entities, material);
	}

	private PartMaterialData(int objectId, int dim, SceneGraphObjectEnums.Part part, int[] entities, String material) {
		this.objectId = objectId;
		this.dim = dim;
		this.part = part;
		this.entities = entities;
		this.material = material;
	}

	@Override
	public String toString() {
		String target = part != null ? "object " + objectId + " " + part : "dim " + dim;
		return "Material[" + target + " " + Arrays.toString(entities) + " \"" + material + "\"]";
	}
}
