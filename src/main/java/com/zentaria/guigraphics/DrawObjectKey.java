/*
 * Wraps a DrawObject as a hash key whose equality and hash come only from that draw object, while
 * caching its feature, that feature's sequence and its association ids when the key is built.
 */
package com.zentaria.guigraphics;

import com.zentaria.model.dbimodel.DrawObject;
import com.zentaria.model.dbimodel.GeomFeature;
import com.zentaria.model.dbimodel.GeomSequence;

public class DrawObjectKey
{
	private GeomSequence sequence;
	private GeomFeature feature;
	private DrawObject drawObject;

	private int[] assocIds;

	public DrawObjectKey(DrawObject drawObject)
  {
		// The feature, sequence and ids are read once here, so the getters keep returning these
		// values even if the draw object later points elsewhere.
		this.drawObject = drawObject;
		feature = drawObject.getFeature();
		sequence = feature.getSequence();

		assocIds = drawObject.getAssocID();
	}

	@Override
	public int hashCode()
  {
		return drawObject.hashCode();
	}

	@Override
	public boolean equals(Object other)
  {
		if (!(other instanceof DrawObjectKey))
			return false;
		DrawObjectKey otherKey = (DrawObjectKey)other;
		return drawObject.equals(otherKey.drawObject);
	}

	public GeomSequence getSequence()
  {
		return sequence;
	}

	public GeomFeature getFeature()
  {
		return feature;
	}

	public DrawObject getDrawObject()
  {
		return drawObject;
	}

	public int[] getAssocIds()
  {
		return assocIds;
	}
}
