// Plain stand-in for the host program's native renderer: ICameraSaver.
package com.zentaria.renderer.interfaces;

/** Stores the canvas camera when a canvas saves it; returns whether it was stored. */
public interface ICameraSaver {

	boolean storeCamera();
}
