// Plain stand-in for the host program's widget toolkit: CsCanvas3d.
package com.zentaria.widgets;

/**
 * A 3D canvas; the module only hands it around.
 */
public class CsCanvas3d {
}
