package com.zentaria.guigraphics.guimodel;

/**
 * The submodel for work planes.
 */ 
public interface WorkPlaneSubModel extends SubModel {

}
