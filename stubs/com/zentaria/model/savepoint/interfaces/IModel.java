// Plain stand-in for the host program's model database: IModel.
package com.zentaria.model.savepoint.interfaces;

import com.zentaria.model.dbimodel.Material;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.ModelNode;

/** A model: the current one or a save point of it. */
public interface IModel {

	String tag();

	boolean isSavePoint();

	/** The current model; for a save point, the model it was saved from. */
	Model getCurrentModel();

	ModelNode.NodeList<? extends IGeomSequence> geom();

	/** The geometry sequence with the given tag, or null. */
	IGeomSequence geom(String tag);

	ModelNode.NodeList<Material> material();
}
