package com.zentaria.guigraphics.guimodel;

/**
 * Submodel for a geometry sequence in an imported save-point model. The sequence is located by two
 * tags, the model tag and the sequence tag, so both must be set before getGeomSequence can find
 * it.
 */
public interface SavePointSubModel extends SubModel {

	
	/**
	 *  Return the tag of the imported model.
	 *  This is used to find the model for the geometry sequence returned by 
	 *  {@code getGeomSequence}
	 * @return The tag of the imported model that created the sequence for the submodel.
	 */
	public String getModelTag();
	
	/**
	 * Sets the tag of the imported model.
	 * 
	 * @param modelTag The tag of the imported model that created the sequence for the submodel.
	 */
	public void setModelTag(String modelTag);
	
	/**
	 * Sets the tag of the GeomSequence in the imported SavePoint model.
	 * The submodel is backed by the IGeomSequence that 
	 * can be found in the model with the tag {@code getModelTag()} 
	 * 
	 * @param sequenceTag The Tag of the sequence in the imported SavePoint model.
	 */
	public void setSequenceTag(String sequenceTag);
	
	/**
	 * Returns the tag of the GeomSequence in the imported SavePoint model.
	 * The submodel is backed by the IGeomSequence that 
	 * can be found in the model with the tag {@link #getModelTag()} 
	 * 
	 * @return The Tag of the sequence in the imported SavePoint model.
	 */
	public String getSequenceTag();

}
