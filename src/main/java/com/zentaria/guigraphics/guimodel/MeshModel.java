package com.zentaria.guigraphics.guimodel;

/**
 * The GUI model of a mesh sequence.
 */
public interface MeshModel {

	/**
	 * Return if this MeshModel is selected.
	 * 
	 * @return true if this MeshModel is selected.
	 */
	public boolean isSelected();

	
	
	/**
	 * Set if this MeshModel is selected.
	 * 
	 * @param selection New value of the Selection
	 */
	public void setSelected(boolean selection);

}
